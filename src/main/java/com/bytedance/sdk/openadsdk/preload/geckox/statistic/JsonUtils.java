package com.bytedance.sdk.openadsdk.preload.geckox.statistic;

import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.PackageRecord;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/** The package records of one update run. */
public class JsonUtils {
    private final Map<UpdatePackage, PackageRecord> records = new IdentityHashMap<>();

    public synchronized List<PackageRecord> getPackageRecords() {
        return new ArrayList<>(records.values());
    }

    /** The record of a package, made on first use. */
    public synchronized PackageRecord getRecord(UpdatePackage updatePackage) {
        PackageRecord record = records.get(updatePackage);
        if (record == null) {
            record = new PackageRecord();
            record.accessKey = updatePackage.getAccessKey();
            record.channel = updatePackage.getChannel();
            if (updatePackage.getFullPackage() != null) {
                record.id = updatePackage.getFullPackage().getId();
            }
            if (updatePackage.getPatch() != null) {
                record.patchId = updatePackage.getPatch().getId();
            }
            records.put(updatePackage, record);
        }
        return record;
    }
}
