package com.bytedance.sdk.openadsdk.core.model;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 素材包模型：标识、名称、版本及其包含的素材项。
 */
public class MaterialBundle {
    public String bundleId;
    public String bundleName;
    public String bundleVersion;
    public List<MaterialItem> items;


    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public void setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
    }

    public List<MaterialItem> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<MaterialItem> items) {
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }

    }

    /**
     * 验证
     *
     * @return 版本、名称和标识都不为空时有效
     */
    public boolean isValid() {
        return getBundleVersion() != null && getBundleName() != null && getBundleId() != null;
    }


    /**
     * 从JSON字符串解析
     *
     * @param bundleJson JSON字符串
     * @return MaterialBundle，解析失败返回null
     */
    public static MaterialBundle fromJsonString(String bundleJson) {
        if (bundleJson == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(bundleJson);
            return fromJson(json);
        } catch (Exception ignore) {

        }
        return null;
    }

    /**
     * 从JSON对象解析
     *
     * @param json JSON对象
     * @return MaterialBundle
     */
    public static MaterialBundle fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        MaterialBundle bundle = null;
        try {
            bundle = new MaterialBundle();
            bundle.setBundleId(json.getString(StringDecoder.decode("")));
            bundle.setBundleName(json.getString(StringDecoder.decode("")));
            bundle.setBundleVersion(json.getString(StringDecoder.decode("")));

            JSONArray items = json.getJSONArray(StringDecoder.decode(""));
            List<MaterialItem> list = new ArrayList<>();
            if (items != null && items.length() > 0) {
                for (int i = 0; i < items.length(); i++) {
                    JSONObject itemJson = items.getJSONObject(i);
                    MaterialItem item = new MaterialItem();
                    item.setItemId(itemJson.getString(StringDecoder.decode("")));
                    item.setItemName(itemJson.getString(StringDecoder.decode("")));
                    item.setItemType(itemJson.getInt(StringDecoder.decode("")));
                    list.add(item);
                }
            }
            bundle.setItems(list);
            if (!bundle.isValid()) {
                return null;
            }
        } catch (Throwable ignore) {
            //解析出错时返回null
            return null;
        }
        return bundle;
    }

    /**
     * 素材项
     */
    public static class MaterialItem {
        public String itemId;
        public String itemName;
        public int itemType;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof MaterialItem) {
                return this.itemId != null && this.itemId.equals(((MaterialItem) o).getItemId());
            }
            return super.equals(o);
        }
    }

    /**
     * 序列化为JSON字符串
     *
     * @return JSON字符串，无效或出错时返回null
     */
    public String toJson() {
        if (!isValid()) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.putOpt(StringDecoder.decode(""), getBundleId()).putOpt(StringDecoder.decode(""), getBundleName()).putOpt(StringDecoder.decode(""), getBundleVersion());
            JSONObject itemJson;
            JSONArray itemsJson = new JSONArray();
            if (getItems() != null) {
                for (MaterialItem model : getItems()) {
                    itemJson = new JSONObject();
                    itemJson.putOpt(StringDecoder.decode(""), model.getItemId()).putOpt(StringDecoder.decode(""), model.getItemName())
                            .putOpt(StringDecoder.decode(""), model.getItemType());
                    itemsJson.put(itemJson);
                }
            }
            jsonObject.putOpt(StringDecoder.decode(""), itemsJson);
            return jsonObject.toString();
        } catch (Throwable ignore) {

        }
        return null;
    }
}
