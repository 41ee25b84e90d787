/*
 * Helpers ViewFinder uses to name and read views: cached simple class names, resource entry names
 * for view ids with failed lookups remembered, index wrapping, name truncation, list-like
 * detection and ignore tags. collectTexts gathers display text from a view, or recursively from
 * its visible children. The static caches are plain fields filled lazily without locking.
 */
package app.device;

import android.annotation.TargetApi;
import android.os.Build;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.bytedance.embedapplog.R;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
public class ViewUtils {
    /**
     * Maps a Class to its display name, bounded to 100 entries, and is filled only by
     * getClassName.
     */
    public static LruCache<Class, String> classNameCache = new LruCache(100);
    /**
     * ignoredIds and resourceNames are created lazily in getViewName. ignoredIds holds ids whose
     * entry-name lookup threw, so they are not retried.
     */
    public static Set<Integer> ignoredIds;
    public static SparseArray<String> resourceNames;

    /**
     * Expects a non-empty list, since size 0 divides by zero, and a non-negative i. For example, 7
     * in a 3-item list gives 1.
     */
    public static int wrapIndex(List<?> list, int i) {
        return i % list.size();
    }

    /**
     * Reads a TextView field by reflection through a decoded field name; any failure is logged and
     * yields null.
     */
    public static CharSequence getTextViewText(TextView text) {
        try {
            Field field = TextView.class.getDeclaredField(StringDecoder.decode(""));
            field.setAccessible(true);
            return (CharSequence) field.get(text);
        } catch (Throwable t) {
            ErrorLogger.log(t);
            return null;
        }
    }

    /**
     * A String tag under 84159242 is returned first. Without one, isMenuIndexed set means no name
     * is given.
     */
    public static String getViewName(View view, boolean isMenuIndexed) {
        Object obj = view.getTag(84159242);
        if (obj != null && obj instanceof String) {
            return (String) obj;
        }
        if (isMenuIndexed) {
            return null;
        }
        if (resourceNames == null) {
            resourceNames = new SparseArray<>();
        }
        if (ignoredIds == null) {
            ignoredIds = new HashSet<>();
        }
        int id = view.getId();
        // Only ids above 0x7f000000 are looked up, so View.NO_ID, framework ids and any other id
        // at or below that value give null.
        if (id <= 0x7f000000 || ignoredIds.contains(id)) {
            return null;
        }
        String name = resourceNames.get(id);
        if (name != null) {
            return name;
        }
        // A successful lookup is cached in resourceNames. A failing one adds the id to ignoredIds,
        // so later calls return null without asking Resources again.
        try {
            name = view.getResources().getResourceEntryName(id);
            resourceNames.put(id, name);
            return name;
        } catch (Exception ignored) {
            ignoredIds.add(id);
        }
        return null;
    }

    /**
     * A cache miss or an empty simple name, as anonymous classes have, falls back to a decoded
     * default. Each newly computed name is also handed to ViewTypeChecker.cacheViewClass.
     */
    public static String getClassName(final Class c) {
        String name = classNameCache.get(c);
        if (TextUtils.isEmpty(name)) {
            name = c.getSimpleName();
            if (TextUtils.isEmpty(name)) {
                name = StringDecoder.decode("");
            }
            classNameCache.put(c, name);
            ViewTypeChecker.cacheViewClass(c, name);
        }
        return name;
    }

    /**
     * Null becomes the empty string, and longer names are cut to their first 20 characters, so a
     * 25-character label keeps characters 0 to 19.
     */
    public static String sanitizeName(String name) {
        if (null == name) {
            return "";
        }
        if (!TextUtils.isEmpty(name) && name.length() > 20) {
            name = name.substring(0, 20);
        }
        return identity(name);
    }

    /**
     * A tag_view_text tag overrides everything. A ViewGroup yields the combined results of its
     * visible children, recursing without passing contentDescription down. Other widgets
     * contribute one value, or none when that value is empty.
     */
    public static ArrayList<String> collectTexts(View view, String contentDescription) {
        ArrayList<String> results = null;
        String text;
        Object viewText = view.getTag(R.id.tag_view_text);
        if (viewText != null) {
            text = String.valueOf(viewText);
        } else if (view instanceof ViewGroup) {
            ViewGroup vp = (ViewGroup) view;
            int count = vp.getChildCount();
            results = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                View child = vp.getChildAt(i);
                if (child.getVisibility() != View.VISIBLE) {
                    continue;
                }
                results.addAll(collectTexts(vp.getChildAt(i), null));
            }
            text = null;
        } else if (view instanceof EditText) {
            // EditText text is read only when tag_view_editable is set and isTextInputType rejects
            // the input type. The raw text is then read by reflection, with null becoming the
            // empty string.
            Object editableObj = view.getTag(R.id.tag_view_editable);
            if (editableObj == null) {
                text = null;
            } else {
                EditText editText = (EditText) view;
                if (isTextInputType(editText.getInputType())) {
                    text = null;
                } else {
                    CharSequence cs = getTextViewText(editText);
                    if (null == cs) {
                        text = "";
                    } else {
                        text = cs.toString();
                    }
                }
            }
        } else if (view instanceof RatingBar) {
            text = String.valueOf(((RatingBar) view).getRating());
        } else if (view instanceof Spinner) {
            Spinner spinner = (Spinner) view;
            // A Spinner's selected item is used when it is a String; otherwise the text of its
            // selected view is used when that view is a TextView.
            Object object = spinner.getSelectedItem();
            if (object instanceof String) {
                text = (String) object;
            } else {
                View selectedView = spinner.getSelectedView();
                if (!(selectedView instanceof TextView)) {
                    text = null;
                } else {
                    TextView selectedTextView = (TextView) selectedView;
                    if (selectedTextView.getText() == null) {
                        text = null;
                    } else {
                        CharSequence cs = selectedTextView.getText();
                        text = cs.toString();
                    }
                }
            }
        } else if (view instanceof SeekBar) {
            text = String.valueOf(((SeekBar) view).getProgress());
        } else if (view instanceof RadioGroup) {
            RadioGroup group = (RadioGroup) view;
            // RadioGroup reports the checked button's label. When the found view is missing, is
            // not a RadioButton or has no text, text is null.
            View rb = group.findViewById(group.getCheckedRadioButtonId());
            if (rb == null || !(rb instanceof RadioButton) || ((RadioButton) rb).getText() == null) {
                text = null;
            } else {
                RadioButton radioButton = (RadioButton) rb;
                CharSequence cs = radioButton.getText();
                text = cs.toString();
            }
        } else if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText() != null) {
                CharSequence cs = textView.getText();
                text = cs.toString();
            } else {
                text = null;
            }
        } else if (view instanceof ImageView) {
            // An ImageView has no text of its own, so only the passed-in contentDescription,
            // itemName from ViewFinder, is used.
            if (!TextUtils.isEmpty(contentDescription)) {
                text = contentDescription;
            } else {
                text = null;
            }
        } else if (view instanceof WebView && !WebViewUtils.shouldIgnore((WebView) view)) {
            text = ((WebView) view).getUrl();
            if (text == null) {
                text = null;
            }
        } else if (ViewTypeChecker.isWebView(view)) {
            text = ((com.tencent.smtt.sdk.WebView) view).getUrl();
            if (null == text) {
                text = null;
            }
        } else {
            text = null;
        }

        // A view that is not a ViewGroup and has empty text falls back to the passed-in
        // description, then to the view's own content description, each cut to 20 characters.
        // Non-empty text is kept at full length. This branch yields at most one entry, so
        // collectTexts never returns null.
        if (null == results) {
            String ss;
            if (TextUtils.isEmpty(text)) {
                final String t;
                if (null != contentDescription) {
                    t = contentDescription;
                } else if (null != view.getContentDescription()) {
                    t = view.getContentDescription().toString();
                } else {
                    t = text;
                }
                ss = ViewUtils.sanitizeName(t);
            } else {
                ss = text;
            }
            results = new ArrayList<>(1);
            if (!TextUtils.isEmpty(ss)) {
                results.add(ss);
            }
        }
        return results;
    }

    // true for the password variations of text and number inputs
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static boolean isTextInputType(int editType) {
        // Flags above the low 12 bits are masked off before the comparison, so a password field
        // with extra flags still matches.
        int maskedType = editType & 0xfff;
        return maskedType == 129
                || maskedType == 225
                || maskedType == 18
                || maskedType == 145;
    }

    /**
     * ViewPagers count as list-like, so ViewFinder records their current item in leaf.
     */
    public static boolean isListLike(View view) {
        return (view instanceof AdapterView)
                || ViewTypeChecker.isAndroidXRecyclerView(view)
                || ViewTypeChecker.isAndroidXViewPager(view)
                || ViewTypeChecker.isSupportRecyclerView(view)
                || ViewTypeChecker.isSupportViewPager(view);
    }

    public static String identity(String value) {
        return value;
    }

    /**
     * A null view is treated as ignored, as is any view carrying a tag_ignore tag.
     */
    public static boolean isIgnored(View view) {
        return null == view || null != view.getTag(R.id.tag_ignore);
    }
}
