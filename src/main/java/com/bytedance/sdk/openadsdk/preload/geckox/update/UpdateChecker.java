/*
 * A chain step that asks the server which packages to update, tidies local folders, and passes the
 * update list on. setup must run first, because every step reads the fields it assigns.
 * checkUpdates builds a JSON body from local channel versions and posts it. It parses the reply
 * into packages per access key and removes local version folders newer than the server's target.
 * It then locks each channel directory, calls chain.proceed, releases the locks, and passes the
 * remaining channel directories to FileCleaner. The statistic record is filled along the way and
 * reported on every failure and after each successful request.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.update;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.util.Pair;

import com.google.gson.reflect.TypeToken;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.b_2;
import com.bytedance.sdk.openadsdk.preload.geckox.clean.FileCleaner;
import com.bytedance.sdk.openadsdk.preload.geckox.clean.PackageStatsReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.json.LoggerFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.listener.PackageListener;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.LockFile;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.model.CheckRequestBodyModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Common;
import com.bytedance.sdk.openadsdk.preload.geckox.model.ComponentModel;
import com.bytedance.sdk.openadsdk.preload.geckox.model.Response;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.geckox.net.HttpResponse;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.StatisticReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.ReportData;
import com.bytedance.sdk.openadsdk.preload.geckox.statistic.model.StatisticModel;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ContextUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.DeviceInfo;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileUtils;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.TaskExecutor;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UpdateChecker extends ChainNode {
   /**
    * Assigned from inputs[0] in setup; every helper below reads it, so execute must not run before
    * setup.
    */
   public b_2 config;
   /**
    * Sent as the request's custom section when non-null, and also copied as JSON into
    * statistic.logInfo.
    */
   public Map<String, Map<String, Object>> customParams;
   public String groupName;
   /**
    * Target channels per access key, copied into that key's deployment group only when present and
    * non-empty.
    */
   public Map<String, List<CheckRequestBodyModel.TargetChannel>> groupChannels;
   /**
    * Told of per-channel success or failure in prepareChannels and passed to PackageStatsReporter;
    * it may be null.
    */
   public PackageListener listener;
   /**
    * Created once per instance and never replaced, so fields from an earlier call remain unless a
    * later call overwrites them.
    */
   public ReportData statistic = new ReportData();

   /**
    * Both paths are made canonical, then the child must start with the base plus a separator. For
    * example, base /data/a accepts /data/a/x but not /data/ab, /data/a itself, or /data/a/../b.
    * Any IOException counts as outside, so callers skip or refuse that path.
    */
   private static boolean isInsideDir(File baseDir, File file) {
      try {
         String base = baseDir.getCanonicalPath();
         String path = file.getCanonicalPath();
         return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
      } catch (IOException e) {
         return false;
      }
   }

   /**
    * Scans in order and returns the first version stored for the channel, or 0 when it is absent.
    * The list must be non-null.
    */
   private long findLocalVersion(List<Pair<String, Long>> localList, String channel) {
      Iterator<Pair<String, Long>> iterator = localList.iterator();

      while(iterator.hasNext()) {
         Pair<String, Long> localPair = iterator.next();
         if(localPair.first.equals(channel)) {
            return localPair.second.longValue();
         }
      }

      return 0L;
   }

   /**
    * Exceptions thrown by the listener are caught and logged so one bad callback cannot stop the
    * loop in prepareChannels.
    */
   private void notifySuccess(PackageListener listener, String channel) {
      if(listener != null) {
         try {
            listener.onSuccess(channel);
         } catch (Throwable e) {
            GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), e);
         }

      }
   }

   private void notifyFailure(String channel, PackageListener listener, Exception e) {
      if(listener != null) {
         try {
            listener.onFailure(channel, e);
         } catch (Throwable error) {
            GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), error);
         }

      }
   }

   /**
    * Called when the server's version is below the local one; only numeric subfolders of the
    * channel folder are considered. For example, with local 5 and target 3, folders 4 and 5 are
    * renamed and deleted in the background. Folder 3 removes the package from its list through the
    * caller's iterator, folders below 3 stay, and non-numeric names are skipped.
    */
   private void removeStaleVersions(Iterator<UpdatePackage> iterator, UpdatePackage pkg, final long localVersion, long targetVersion) {
      GeckoLogger.debug(StringDecoder.decode(""), new Object[]{pkg.getChannel(), StringDecoder.decode(""), Long.valueOf(localVersion), StringDecoder.decode(""), Long.valueOf(targetVersion)});
      File channelDir = new File(this.config.m(), pkg.getAccessKey() + File.separator + pkg.getChannel());
      // If the channel name would reach outside its access-key folder, nothing is touched.
      if(!isInsideDir(new File(this.config.m(), pkg.getAccessKey()), channelDir)) {
         return;
      }
      File[] versionFiles = channelDir.listFiles(new FileFilter() {
         @Override
         public boolean accept(File pathname) {
            return pathname.isDirectory();
         }
      });
      if(versionFiles != null && versionFiles.length != 0) {
         int count = versionFiles.length;

         for(int index = 0; index < count; ++index) {
            File versionDir = versionFiles[index];
            long versionCandidate;
            try {
               versionCandidate = Long.parseLong(versionDir.getName());
            } catch (Exception e) {
               continue;
            }

            // Newer local versions are moved aside and deleted; an existing target version needs no update.
            if(versionCandidate > targetVersion) {
               // Renaming takes the folder off its numeric name at once, and the slow recursive
               // delete then runs on the TaskExecutor instead of this thread.
               final File newDir = new File(versionDir.getParent(), versionDir.getName() + StringDecoder.decode(""));
               versionDir.renameTo(newDir);
               TaskExecutor.getInstance().execute(new Runnable() {
                  @Override
                  public void run() {
                     FileUtils.delete(newDir);
                  }
               });
            } else if(versionCandidate == targetVersion) {
               iterator.remove();
            }
         }

      }
   }

   /**
    * Passes each package's channel directory to FileCleaner.deleteDirectoryAsync, skipping any
    * that resolves outside its access-key folder; a null or empty list does nothing.
    */
   private void deleteChannels(List<UpdatePackage> packages) {
      if(packages != null && !packages.isEmpty()) {
         Iterator<UpdatePackage> iterator = packages.iterator();

         while(iterator.hasNext()) {
            UpdatePackage pkg = iterator.next();
            File rootDir = new File(this.config.m(), pkg.getAccessKey());
            File channelDir = new File(rootDir, pkg.getChannel());
            if(!isInsideDir(rootDir, channelDir)) {
               continue;
            }
            FileCleaner.deleteDirectoryAsync(channelDir.getAbsolutePath());
         }

      }
   }

   /**
    * Only packages whose server version is below their recorded local version are examined. The
    * inner iterator is passed along so removeStaleVersions can drop a package from its list during
    * the loop.
    */
   private void cleanupOutdated(Map<String, List<UpdatePackage>> packageMap) {
      Iterator<Map.Entry<String, List<UpdatePackage>>> entries = packageMap.entrySet().iterator();

      while(entries.hasNext()) {
         Map.Entry<String, List<UpdatePackage>> entry = entries.next();
         Iterator<UpdatePackage> iter = entry.getValue().iterator();

         while(iter.hasNext()) {
            UpdatePackage pkg = iter.next();
            long localVersion = pkg.getLocalVersion();
            long remoteVersion = pkg.getVersion();
            if(remoteVersion < localVersion) {
               this.removeStaleVersions(iter, pkg, localVersion, remoteVersion);
            }
         }
      }

   }

   /**
    * Returns packages keyed by access key. Each failure reports statistic and then throws:
    * ChannelCheckException for send errors and non-200 codes, CheckException for a body that fails
    * to parse, and ServerStatusException for status 0 without data or any status other than 0 and
    * 2000. Status 0 with no packages, and status 2000, both upload statistics and return an empty
    * map.
    */
   private Map<String, List<UpdatePackage>> requestUpdates(Map<String, List<Pair<String, Long>>> localVersions) {
      String requestBody = this.buildRequestBody(localVersions);
      String url = StringDecoder.decode("") + this.config.i() + StringDecoder.decode("");
      String body;

      // Set before posting so a failed request is still reported with its URL.
      this.statistic.url = url;

      try {
         this.statistic.deviceId = DeviceInfo.getDeviceId(this.config.a());
         HttpResponse httpResponse = this.config.h().post(url, requestBody);
         this.statistic.code = httpResponse.code;
         this.statistic.errorMessage = httpResponse.message;
         this.statistic.responseInfo = StatisticModel.parseHeaders(httpResponse.headers);
         // Every code other than 200, including other 2xx codes, is raised here and lands in the
         // catch below as a ChannelCheckException.
         if(httpResponse.code != 200) {
            throw new NetworkErrorException(StringDecoder.decode("") + httpResponse.code + StringDecoder.decode("") + url);
         }
         body = httpResponse.body;
         GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), body);
      } catch (Exception e) {
         StatisticReporter.reportStatistic(this.config, this.statistic);
         throw new ChannelCheckException(StringDecoder.decode("") + url + StringDecoder.decode("") + e.getMessage(), e);
      }

      Response serverResponse;

      try {
         serverResponse = (Response) LoggerFactory.getInstance().getGson().fromJson(body, new TypeToken<Response<ComponentModel>>() {
         }.getType());
      } catch (Exception e) {
         this.statistic.errorMessage = StringDecoder.decode("") + e.getMessage();
         StatisticReporter.reportStatistic(this.config, this.statistic);
         throw new CheckException(StringDecoder.decode("") + body + StringDecoder.decode("") + e.getMessage(), e);
      }

      if(serverResponse.status == 0) {
         if(serverResponse.data == null) {
            this.statistic.errorMessage = StringDecoder.decode("");
            StatisticReporter.reportStatistic(this.config, this.statistic);
            throw new ServerStatusException(StringDecoder.decode(""));
         }
         // Universal strategies are handed off before the package map is checked, so this happens
         // even when no packages come back.
         PackageStatsReporter.processPackagesAsync(this.config.a(), ((ComponentModel)serverResponse.data).getUniversalStrategies(), this.config.m(), this.listener);
         Map<String, List<UpdatePackage>> packageMap = ((ComponentModel)serverResponse.data).getPackages();
         if(packageMap != null && !packageMap.isEmpty()) {
            // Packages under each configured access key get that key and their local version,
            // looked up by channel. A channel absent locally gets 0, and keys the config does not
            // list are returned without these values.
            for(String channel : this.config.e()) {
               List<UpdatePackage> channelPackages = packageMap.get(channel);
               if(channelPackages != null && !channelPackages.isEmpty()) {
                  for(UpdatePackage pkg : channelPackages) {
                     pkg.setAccessKey(channel);
                     pkg.setLocalVersion(this.findLocalVersion(localVersions.get(channel), pkg.getChannel()));
                  }
               }
            }

            return packageMap;
         }
         PackageStatsReporter.uploadStatistics(this.config);
         return new HashMap<>();
      } else if(serverResponse.status == 2000) {
         PackageStatsReporter.uploadStatistics(this.config);
         return new HashMap<>();
      } else {
         String message = StringDecoder.decode("") + serverResponse.status;
         this.statistic.errorMessage = message;
         StatisticReporter.reportStatistic(this.config, this.statistic);
         throw new ServerStatusException(message);
      }
   }

   /**
    * Releases every lock from prepareChannels; a failed release is logged and the rest still run.
    * A null list, left when prepareChannels threw, is ignored.
    */
   private void runTasks(List<Pair<String, LockFile>> runnables) {
      if(runnables != null) {
         Iterator<Pair<String, LockFile>> iterator = runnables.iterator();

         while(iterator.hasNext()) {
            Pair<String, LockFile> pair = iterator.next();

            try {
               LockFile lockFile = pair.second;
               lockFile.release();
            } catch (Exception e) {
               GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
         }

      }
   }

   /**
    * Builds the body with Gson from three sections, each also copied as JSON into statistic. The
    * local section maps access key to channel to LocalChannel, so {"ak": [("home", 3)]} becomes ak
    * → home → localVersion 3. The deployments section gives every configured access key a Group,
    * and the custom section holds customParams when present.
    */
   private String buildRequestBody(Map<String, List<Pair<String, Long>>> versionMap) {
      CheckRequestBodyModel requestModel = new CheckRequestBodyModel();
      Context ctx = this.config.a();
      // config.a() supplies the Android Context, from which the app version and device id are
      // read.
      requestModel.setCommon(new Common(this.config.j(), this.config.n(), this.config.q(), ContextUtils.getAppVersion(ctx), DeviceInfo.getDeviceId(ctx), this.config.l(), this.config.k()));
      HashMap localMap = new HashMap();
      Iterator<Map.Entry<String, List<Pair<String, Long>>>> entries = versionMap.entrySet().iterator();

      while(entries.hasNext()) {
         Map.Entry<String, List<Pair<String, Long>>> entry = entries.next();
         HashMap entryMap = new HashMap();
         Iterator<Pair<String, Long>> pairs = entry.getValue().iterator();

         while(pairs.hasNext()) {
            Pair<String, Long> pair = pairs.next();
            CheckRequestBodyModel.LocalChannel local = new CheckRequestBodyModel.LocalChannel();
            local.localVersion = pair.second;
            // If one access key lists a channel twice, the later version overwrites the earlier in
            // this map.
            entryMap.put(pair.first, local);
         }

         localMap.put(entry.getKey(), entryMap);
      }

      this.statistic.requestInfo = LoggerFactory.getInstance().getGson().toJson(localMap);
      requestModel.setLocal(localMap);
      Map<String, Object> deployments = new HashMap<>();
      Iterator<String> accessKeys = this.config.e().iterator();

      while(accessKeys.hasNext()) {
         String accessKey = accessKeys.next();
         CheckRequestBodyModel.Group group = new CheckRequestBodyModel.Group();
         group.groupName = this.groupName;
         if(this.groupChannels != null && !this.groupChannels.isEmpty()) {
            List<CheckRequestBodyModel.TargetChannel> targets = this.groupChannels.get(accessKey);
            if(targets != null && !targets.isEmpty()) {
               // A fresh list is made so the request model does not share the list held in
               // groupChannels.
               group.targetChannels = new ArrayList();
               group.targetChannels.addAll(targets);
            }
         }

         deployments.put(accessKey, group);
      }

      this.statistic.extraInfo = LoggerFactory.getInstance().getGson().toJson(deployments);
      requestModel.setDeployments(deployments);
      if(this.customParams != null) {
         this.statistic.logInfo = LoggerFactory.getInstance().getGson().toJson(this.customParams);
         requestModel.setCustom(this.customParams);
      }

      return LoggerFactory.getInstance().getGson().toJson(requestModel);
   }

   /**
    * Ensures each package's channel directory exists and takes a lock file inside it. It returns
    * the locks for runTasks to release. A package whose lock is busy is reported to the listener
    * as a success, and one whose setup throws is reported as a failure. Null or empty input
    * returns an empty immutable list.
    */
   private List<Pair<String, LockFile>> prepareChannels(List<UpdatePackage> packages) {
      if(packages != null && !packages.isEmpty()) {
         List<Pair<String, LockFile>> locks = new ArrayList<>();
         List<UpdatePackage> lastList = new ArrayList<>();

         for(UpdatePackage pkg : packages) {
            try {
               File rootDir = new File(this.config.m(), pkg.getAccessKey());
               File channelDir = new File(rootDir, pkg.getChannel());
               if(!isInsideDir(rootDir, channelDir)) {
                  throw new RuntimeException(StringDecoder.decode("") + channelDir.getAbsolutePath());
               }

               // A plain file sitting at the channel path is deleted first so mkdirs can create
               // the directory.
               if(channelDir.isFile()) {
                  FileUtils.delete(channelDir);
               }

               // mkdirs returns false when the directory already exists, so this counts as a
               // failure only when the path is still not a directory.
               if(!channelDir.mkdirs() && !channelDir.isDirectory()) {
                  GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), channelDir.getAbsolutePath());
                  throw new RuntimeException(StringDecoder.decode("") + channelDir.getAbsolutePath());
               }

               // Packages whose channel lock cannot be taken are left out of the update.
               LockFile lock = LockFile.tryLock(channelDir.getAbsolutePath() + File.separator + StringDecoder.decode(""));
               if(lock != null) {
                  locks.add(new Pair<>(pkg.getChannel(), lock));
                  lastList.add(pkg);
                  continue;
               }

               this.notifySuccess(this.listener, pkg.getChannel());
            } catch (Exception e) {
               GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
               this.notifyFailure(pkg.getChannel(), this.listener, e);
            }
         }

         // The caller's list is rewritten in place because checkUpdates passes that same list on
         // to chain.proceed and deleteChannels.
         packages.clear();
         packages.addAll(lastList);
         return locks;
      } else {
         return Collections.emptyList();
      }
   }

   /**
    * Order matters: the request and cleanup run before any lock is taken, locks are held only
    * around chain.proceed, and the finally block releases them even when the next node throws.
    * Errors from prepareChannels or the chain are logged and swallowed, leaving a null result,
    * while errors from requestUpdates reach the caller.
    */
   public Object checkUpdates(Chain<List<UpdatePackage>> chain, Map<String, List<Pair<String, Long>>> localVersions) {
      GeckoLogger.debug(StringDecoder.decode(""), new Object[]{StringDecoder.decode(""), localVersions});
      Map<String, List<UpdatePackage>> packages = this.requestUpdates(localVersions);
      // Reported here for a successful request; the failure paths inside requestUpdates report for
      // themselves before throwing.
      StatisticReporter.reportStatistic(this.config, this.statistic);
      this.cleanupOutdated(packages);
      List<UpdatePackage> updateList = new ArrayList<>();
      // Packages from every access key are merged into one list for locking and the next node.
      Iterator<Map.Entry<String, List<UpdatePackage>>> entries = packages.entrySet().iterator();

      while(entries.hasNext()) {
         Map.Entry<String, List<UpdatePackage>> entry = entries.next();
         updateList.addAll(entry.getValue());
      }

      Object result = null;
      List<Pair<String, LockFile>> locks = null;

      try {
         locks = this.prepareChannels(updateList);
         result = chain.proceed(updateList);
      } catch (Throwable e) {
         GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
      } finally {
         this.runTasks(locks);
         GeckoLogger.debug(StringDecoder.decode(""), new Object[]{StringDecoder.decode("")});
      }

      // Runs after the locks are released, on whatever packages remain in updateList at that
      // point.
      this.deleteChannels(updateList);
      return result;
   }

   @Override
   public void setup(Object... inputs) {
      super.setup(inputs);
      this.config = (b_2)inputs[0];
      this.customParams = (Map)inputs[1];
      this.groupChannels = (Map)inputs[2];
      this.listener = (PackageListener)inputs[3];
      this.groupName = (String)inputs[4];
   }

   @Override
   public Object execute(Chain chain, Object input) {
      return this.checkUpdates(chain, (Map) input);
   }

   /**
    * Thrown when the request cannot be sent or the reply code is not 200, with the URL in the
    * message.
    */
   public static class ChannelCheckException extends RuntimeException {
      public ChannelCheckException(String message, Throwable cause) {
         super(message, cause);
      }
   }

   /**
    * Thrown for status 0 without data, or for any status other than 0 and 2000.
    */
   public static class ServerStatusException extends RuntimeException {
      public ServerStatusException(String s) {
         super(s);
      }
   }

   /**
    * Thrown when the reply body cannot be parsed into a Response of ComponentModel; the message
    * includes the body.
    */
   public static class CheckException extends RuntimeException {
      public CheckException(String message, Throwable cause) {
         super(message, cause);
      }
   }
}
