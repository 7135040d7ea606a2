/*
 * Keeps the list of AJX bundles and checks the server for newer versions of them, as a
 * process-wide singleton that init(Context) must prepare before other calls. There are two
 * parallel sets of bundle lists: bundleNames and bundles for the single-package path, and
 * cpBundleNames and cpBundles for the multi-CP path. Each set is loaded from a bundle_info.json,
 * in the assets or under the tenant's engine base directory, or from a cache in AjxPrefs or
 * CpPrefs. Each set is saved back there as a ';'-joined name list plus a BundleInfo.join string.
 * Check requests are posted to the tenant server, and the replies go to mainUpdater or cpUpdater.
 * startEngine and loadEngine swap the Ajx base directory, then onEngineStarted finishes the start
 * once Ajx reports the change.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.autonavi.amap.app.AMapAppGlobal;
import com.autonavi.common.Callback;
import com.autonavi.jni.ajx3.platform.ackor.AjxFileInfo;
import com.autonavi.minimap.ajx3.Ajx;
import com.autonavi.minimap.ajx3.core.JsFunctionCallback;
import com.valdevia.ajx3.Ajx3Page;
import com.valdevia.ajx3.upgrade.NativeDownLoadPage;
import com.valdevia.pages.webivew.page.WebViewPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AjxUpgradeManager {
   /**
    * Receives the multi-CP check outcomes of recheckUpgrade together with a state code. It must be
    * set through setUpgradeListener before a recheckUpgrade reply arrives, because the reply
    * handler calls it directly.
    */
   public UpgradeListener upgradeListener;
   public Context context;
   /**
    * Created lazily by getInstance, so there is one manager per process.
    */
   public static AjxUpgradeManager INSTANCE;
   /**
    * Bundle entries keyed by name, while bundleNames keeps their order and membership. A name can
    * be in bundleNames with no map entry; saveBundles and attachBundles skip such names.
    */
   public HashMap<String, BundleInfo> bundles = new HashMap<>();
   public List<String> bundleNames = new ArrayList<>();
   /**
    * Multi-CP counterparts of bundles and bundleNames, stored through CpPrefs instead of AjxPrefs.
    */
   public HashMap<String, BundleInfo> cpBundles = new HashMap<>();
   public List<String> cpBundleNames = new ArrayList<>();
   /**
    * Both updaters are created in init, so stop, cancel and check calls made before init
    * dereference null.
    */
   public BundleUpdater mainUpdater;
   public BundleUpdater cpUpdater;
   /**
    * Taken from the "engineVersion" key of the last bundle_info.json that was parsed, and sent as
    * the "engine" check parameter.
    */
   public String engineVersion;
   /**
    * Set by loadBundles, loadCpBundles and the reset path of getFileInfoMap. While it is false,
    * checkUpgrade and recheckUpgrade load the lists first.
    */
   public boolean bundlesLoaded = false;
   public boolean cpLoaded = false;
   /**
    * When true, loadEngine ignores the saved engineBundleInfo.json and uses the info freshly built
    * from the engine base.
    */
   public boolean forceBase = false;
   /**
    * One-shot listener. onBundlesUpdated and onCpBundlesUpdated call it once and then null it, and
    * cancelUpdate drops it.
    */
   public LoadListener loadListener = null;
   /**
    * Cancelled and released by stopUpdate and stopCpUpdate, and only cancelled by the cancel
    * methods.
    */
   public Callback.Cancelable pendingRequest;
   /**
    * lastUpdateTs holds the server "ts" from the last successful checkUpgrade reply, and
    * lastUpdateElapsed holds SystemClock.elapsedRealtime at the moment that reply arrived.
    */
   public long lastUpdateTs;
   public long lastUpdateElapsed;
   public String requestId = "";
   /**
    * engineDir is the diff directory, set by init and by resolveDiffDir. The two temp folders
    * under the cache dir are emptied by clearCacheDir and clearCpCacheDir.
    */
   public File engineDir;
   public File diffTmpDir;
   public File cpDiffTmpDir;
   /**
    * Wall-clock milliseconds of the last check start; checkUpgrade uses it for its one-hour
    * throttle.
    */
   public long lastCheckTime;
   /**
    * On a successful engine start its value is copied into wasPending, and it is reset to false
    * after every start attempt that gets past the productId check.
    */
   public boolean startPending = false;
   public boolean wasPending = false;
   /**
    * Asset folder used in place of "ajx_file_base"; null selects the default everywhere it is
    * read.
    */
   public String baseDir = null;
   /**
    * True from the moment checkUpgrade posts a request until its reply arrives, so that a second
    * check or a resumed download does not overlap it.
    */
   public boolean checkingUpdate = false;
   /**
    * engineFlag and loadCallback keep the startEngine arguments, so that setLoading(false) can
    * replay a deferred engine load.
    */
   public boolean engineFlag = false;
   public LoadCallback loadCallback;
   /**
    * ready is false while an engine switch is deferred. loading is true while the caller wants
    * such switches postponed.
    */
   public boolean ready = true;
   public boolean loading = false;

   public AjxUpgradeManager() {
   }

   /**
    * The second check under the class lock stops two threads that both saw null from each creating
    * an instance.
    */
   public static AjxUpgradeManager getInstance() {
      if (INSTANCE == null) {
         synchronized(AjxUpgradeManager.class) {
            if (INSTANCE == null) {
               INSTANCE = new AjxUpgradeManager();
            }
         }
      }

      return INSTANCE;
   }

   /**
    * Reads the whole asset into memory in 1024-byte chunks: a 2500-byte asset is read as 1024,
    * 1024 and 452 bytes, then -1 ends the loop. Returns null if the asset can't be opened or read,
    * or if memory runs out; callers treat null as a missing file.
    */
   public static byte[] readAsset(Context context, String path) {
      AssetManager assets = context.getAssets();
      try {
         InputStream input = assets.open(path);
         ByteArrayOutputStream output = new ByteArrayOutputStream();
         byte[] buffer = new byte[1024];
         while (true) {
            int read = input.read(buffer);
            if (read <= -1) {
               break;
            }
            output.write(buffer, 0, read);
         }
         byte[] data = output.toByteArray();
         output.close();
         input.close();
         return data;
      } catch (IOException | OutOfMemoryError e) {
         return null;
      }
   }

   /**
    * Recomputes engineDir from getDiffDirName, whose result depends on multi-CP mode and the
    * current tenant. loadEngine therefore picks up a tenant change, while getDiffDirPath only
    * returns the path stored last.
    */
   public String resolveDiffDir() {
      String path = this.context.getFilesDir() + "/" + this.getDiffDirName();
      this.engineDir = new File(path);
      return this.engineDir.getAbsolutePath();
   }

   public String getDiffDirPath() {
      return this.engineDir.getAbsolutePath();
   }

   /**
    * Always reads the default "ajx_file_base" asset, not baseDir. It returns "v0011" when the
    * asset is missing, is not valid JSON or has no engineVersion key.
    */
   public final String readBaseVersion() {
      byte[] data = readAsset(this.context, "ajx_file_base/bundle_info.json");
      if (data == null) {
         return "v0011";
      } else {
         String json = new String(data);
         String version = "v0011";

         JSONObject object;
         try {
            object = new JSONObject(json);
            if (object.has("engineVersion")) {
               version = object.getString("engineVersion");
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }

         return version;
      }
   }

   /**
    * Returns the persisted bundle info string for the single-package path. When the app version
    * changed, it first empties the temp dir and the pending download state, then merges the cached
    * list with the asset list.
    */
   public String getFileInfoMap() {
      if (this.needsReset()) {
         this.bundlesLoaded = true;
         this.clearCacheDir();
         AjxPrefs.setPendingList(this.context, "");
         AjxPrefs.setPendingInfo(this.context, "");
         // loadCache must come before reloadBaseBundles, so that the old entries are already in
         // bundleNames and bundles when reloadBaseBundles decides which ones to keep or drop.
         this.loadCache();
         this.reloadBaseBundles(this.context);
      }

      // A full reset also runs when the base switch asks for one, or when a custom baseDir is set
      // and reported as changed.
      if (AjxBaseSwitch.isResetRequired() || this.baseDir != null && AjxBaseSwitch.isCustomBaseChanged()) {
         this.resetAll();
      }

      String bundleInfo = AjxPrefs.getBundleInfo(this.context);
      // An empty string means nothing has been persisted yet. loadBundles rebuilds the lists and
      // writes AjxPrefs, so the value is read again afterwards.
      if (TextUtils.isEmpty(bundleInfo)) {
         this.loadBundles();
         bundleInfo = AjxPrefs.getBundleInfo(this.context);
      }

      AppLogger.getInstance().info("非MULTI_CP Ajx3UpgradeManager getFileInfoMap bundleInfo : " + bundleInfo, null);
      return bundleInfo;
   }

   /**
    * Must run before anything that uses context, the directories or the updaters. The diff dir
    * name is fixed here from the multi-CP mode and tenant in effect at this moment.
    */
   public void init(Context context) {
      this.context = context;
      this.engineDir = new File(context.getFilesDir(), this.getDiffDirName());
      this.diffTmpDir = new File(context.getCacheDir(), "ajx_diff_tmp");
      this.cpDiffTmpDir = new File(context.getCacheDir(), "ajx_cp_diff_tmp");
      this.mainUpdater = new BundleUpdater(context);
      this.cpUpdater = new BundleUpdater(context);
   }

   /**
    * Uses the cached lists when loadCache succeeds. Otherwise it wipes the diff dir and every
    * persisted list, including pending download info, and rebuilds from bundle_info.json. Either
    * way each bundle is then attached to engineDir.
    */
   public final void loadBundles() {
      this.bundlesLoaded = true;
      if (!this.loadCache()) {
         this.clearDiffDir();
         AjxPrefs.setBundleNames(this.context, "");
         AjxPrefs.setBundleInfo(this.context, "");
         AjxPrefs.setPendingList(this.context, "");
         AjxPrefs.setPendingInfo(this.context, "");
         this.buildBundleInfo(this.context, CpUtils.isMultiCp());
      }

      this.attachBundles();
   }

   /**
    * Same flow for the CP lists, but the CpPrefs entries are cleared. buildBundleInfo fills the
    * main lists and AjxPrefs, while the CP lists are filled here only by loadCpCache.
    */
   public final void loadCpBundles() {
      this.bundlesLoaded = true;
      if (!this.loadCpCache()) {
         this.clearDiffDir();
         CpPrefs.setBundleNames(this.context, "");
         CpPrefs.setBundleInfo(this.context, "");
         CpPrefs.setPendingList(this.context, "");
         CpPrefs.setPendingInfo(this.context, "");
         this.buildBundleInfo(this.context, CpUtils.isMultiCp());
      }

      this.attachCpBundles();
   }

   /**
    * Reports whether the app version differs from the one stored for the bundles. For example,
    * stored 120/"1.2.0" against current 120/"1.2.1" gives true. AppConfig.forceReset makes it true
    * regardless. Only the legacy branch writes the current version back.
    */
   public final boolean needsReset() {
      try {
         int storedCode = AjxPrefs.getVersionCode(this.context);
         String storedName = AjxPrefs.getVersionName(this.context);
         CpPrefs.trackVersion(2, this.context, storedCode);
         int currentCode = AppVersion.getVersionCode();
         String currentName = AppVersion.getVersionName();
         if (AppConfig.forceReset) {
            return true;
         }

         if (storedCode == currentCode) {
            return !storedName.equals(currentName);
         }

         return true;
      } catch (ClassCastException e) {
         // The stored version may still be in the older dotted string format
         String version = AjxPrefs.getLegacyVersion(this.context);
         if (version.contains(".")) {
            String[] parts = version.split("\\.");
            if (parts.length == 4) {
               version = parts[0] + parts[1] + parts[2];
            } else {
               version = "0";
            }
         }

         int storedVersion = Integer.parseInt(version);
         CpPrefs.trackVersion(3, this.context, storedVersion);
         int currentVersion = AppVersion.getNumericVersion();
         if (AppConfig.forceReset) {
            return true;
         }

         // Equal versions return without writing anything, so the legacy value stays in place.
         if (storedVersion == currentVersion) {
            return false;
         }

         // Stores the current version in the new format, so later calls read it in the first
         // branch instead of falling into this catch.
         AjxPrefs.setVersionCode(this.context, currentVersion);
         AjxPrefs.setVersionName(this.context, AppVersion.getVersionLabel());
         return true;
      }
   }

   /**
    * Chooses a base directory and bundle info string, then asks Ajx to switch to them. The engine
    * path always calls buildBundleInfo, which refreshes the lists and AjxPrefs, even when the
    * saved engineBundleInfo.json is used. The asset path uses baseDir or "ajx_file_base".
    */
   public final void loadEngine(final boolean useEngine, final LoadCallback callback) {
      final String baseDirName;
      String info;
      if (useEngine) {
         info = CpUtils.readFile(this.getEngineBaseDir() + "/engineBundleInfo.json");
         final String builtInfo = this.buildBundleInfo(this.context, true);
         baseDirName = getInstance().getEngineBaseDir();
         // The saved engine info wins unless forceBase is set or the file is empty. When it wins,
         // it is also copied into CpPrefs.
         if (!this.forceBase && !TextUtils.isEmpty(info)) {
            CpPrefs.setBundleInfo(this.context, info);
         } else {
            info = builtInfo;
         }
      } else {
         baseDirName = this.baseDir == null ? "ajx_file_base" : this.baseDir;
         info = this.buildBundleInfo(this.context, false);
      }

      final String diffDir = this.resolveDiffDir();
      AppLogger.getInstance().info("Ajx3UpgradeManager loadingEngine baseDir ： " + baseDirName + "\t diffDir: " + diffDir + "\t bundleInfo: " + info, null);
      // The switch happens only with non-empty info and, on the engine path, a ready engine base
      // directory. Otherwise the method returns and the callback is never called.
      if ((!useEngine || CpUtils.isDirReady(getInstance().getEngineBaseDir())) && !TextUtils.isEmpty(info)) {
         final String bundleInfo = info;
         Ajx.getInstance().changeBaseAjx(new Ajx.OnBaseAjxChangeListener() {
            // Built once on the first getBaseAjx call and returned on later calls; that first call
            // also sets the file init mode.
            public AjxFileInfo baseAjx;

            @Override
            public AjxFileInfo getBaseAjx() {
               if (this.baseAjx == null) {
                  this.baseAjx = new AjxFileInfo(baseDirName, diffDir, bundleInfo);
                  AjxFileInfo.initMode = AjxFileInfo.FILE_INIT_MODE;
               }

               return this.baseAjx;
            }

            @Override
            public void onAjxChanged() {
               // The tenant config is read from the new base and stored by saveSaasConfig before
               // onEngineStarted runs, because onEngineStarted needs the productId and eid from
               // that store.
               if (useEngine) {
                  String saasJson = new String(AjxFileInfo.getFileDataByPath("path://ajx_bundle_driver_resource/saas/const/const_app.json"));
                  AppLogger.getInstance().info("Ajx3UpgradeManager sassJson length:" + saasJson.length(), null);
                  AjxUpgradeManager.this.saveSaasConfig(saasJson, "onAjxChanged");
               }

               AjxBaseHooks.onBaseChanged();

               AjxUpgradeManager.this.onEngineStarted(useEngine, callback);
            }
         });
      }
   }

   /**
    * Merges the asset bundle list into the cached one after an app upgrade. Asset entries come
    * first with lastCheckTime 0, and each takes its checkInterval from the item or else from the
    * existing entry. Example: old [a,b,c] with c expired and asset [a,d] gives [a,d,b]: a's files
    * are removed because the asset replaces it, c is removed and dropped, and b is kept at the
    * end.
    */
   public final void reloadBaseBundles(Context context) {
      String base = this.baseDir == null ? "ajx_file_base" : this.baseDir;
      byte[] data = readAsset(context, base + "/bundle_info.json");
      if (data == null) {
         return;
      }

      String json = new String(data);
      HashMap<String, BundleInfo> newBundles = new HashMap<>();
      List<String> newNames = new ArrayList<>();

      try {
         JSONObject object = new JSONObject(json);
         if (object.has("engineVersion")) {
            this.engineVersion = object.getString("engineVersion");
         }

         // Each early return below leaves the old lists and prefs unchanged. A JSONException
         // partway through skips to the merge with whatever items were parsed so far.
         if (!object.has("bundles")) {
            return;
         }

         String bundlesJson = object.getString("bundles");
         if (TextUtils.isEmpty(bundlesJson)) {
            return;
         }

         JSONArray array = new JSONArray(bundlesJson);
         int length = array.length();
         if (length <= 0) {
            return;
         }

         for(int index = 0; index < length; ++index) {
            String itemJson = array.getString(index);
            if (!TextUtils.isEmpty(itemJson)) {
               JSONObject item = new JSONObject(itemJson);
               if (item.has("name") && item.has("fileName")) {
                  String name = item.getString("name");
                  String fileName = item.getString("fileName");
                  String env = item.has("env") ? item.getString("env") : "all";
                  long checkInterval = -1L;
                  if (item.has("checkInterval")) {
                     checkInterval = item.getLong("checkInterval");
                  } else {
                     BundleInfo existing = this.bundles.get(name);
                     if (existing != null) {
                        checkInterval = existing.checkInterval;
                     }
                  }

                  if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                     newNames.add(name);
                     BundleInfo bundle = new BundleInfo(name, fileName, env);
                     bundle.checkInterval = checkInterval;
                     bundle.lastCheckTime = 0L;
                     newBundles.put(bundle.name, bundle);
                  }
               }
            }
         }
      } catch (JSONException e) {
      }

      for (String name : this.bundleNames) {
         BundleInfo bundle = this.bundles.get(name);
         if (bundle == null) {
            continue;
         }

         if (newNames.contains(name)) {
            bundle.removeFiles(this.engineDir.getAbsolutePath());
         } else if (bundle.isExpired()) {
            bundle.removeFiles(this.engineDir.getAbsolutePath());
         } else {
            newNames.add(name);
            newBundles.put(name, bundle);
            bundle.lastCheckTime = 0L;
         }
      }

      // The old list object is emptied before the field is replaced, so anything else still
      // holding that list sees it empty.
      this.bundleNames.clear();
      this.bundleNames = newNames;
      this.bundles = newBundles;
      AjxPrefs.setEngineVersion(context, this.engineVersion);
      this.saveBundles();
   }

   /**
    * An unknown name is never due. A known name is due when it has no entry, when its interval is
    * 0, or when a positive interval in seconds has passed. Example: interval 600 and last check at
    * T give true from T+600000 ms. A negative interval, such as the -1 default, is never due.
    */
   public boolean needsCheck(String name) {
      if (!this.bundleNames.contains(name)) {
         return false;
      } else {
         BundleInfo bundle = this.bundles.get(name);
         return bundle == null || bundle.checkInterval == 0L || bundle.checkInterval > 0L && System.currentTimeMillis() - bundle.lastCheckTime >= bundle.checkInterval * 1000L;
      }
   }

   /**
    * Merges server results into the main lists. Each named item updates its entry, or creates one
    * with an empty fileName so that getBundlePath returns "" for it, and stamps the same
    * lastCheckTime. A name:version; pair per item is logged, and the lists are saved in every
    * case.
    */
   public void onBundlesUpdated(List<BundleUpdateInfo> list) {
      if (list != null && list.size() > 0) {
         StringBuilder versions = new StringBuilder();
         long now = System.currentTimeMillis();
         boolean updated = false;

         for (BundleUpdateInfo info : list) {
            if (!TextUtils.isEmpty(info.name)) {
               versions.append(info.name);
               versions.append(":");
               versions.append(AjxFileInfo.getLoadedDiffAjxFileVersion(info.name));
               versions.append(";");
               // -10000 means the server sent no check interval
               if (this.bundleNames.contains(info.name)) {
                  BundleInfo bundle = this.bundles.get(info.name);
                  if (bundle != null) {
                     bundle.update(info.version, info.downloadUrl, info.sign);
                     if (info.checkInterval != -10000L) {
                        bundle.checkInterval = info.checkInterval;
                     }

                     bundle.lastCheckTime = now;
                  } else {
                     bundle = new BundleInfo(info.name, "", info.env);
                     bundle.update(info.version, info.downloadUrl, info.sign);
                     if (info.checkInterval != -10000L) {
                        bundle.checkInterval = info.checkInterval;
                     } else {
                        bundle.checkInterval = -1L;
                     }

                     bundle.lastCheckTime = now;
                     this.bundles.put(info.name, bundle);
                  }
               } else {
                  this.bundleNames.add(info.name);
                  BundleInfo bundle = new BundleInfo(info.name, "", info.env);
                  bundle.update(info.version, info.downloadUrl, info.sign);
                  if (info.checkInterval != -10000L) {
                     bundle.checkInterval = info.checkInterval;
                  } else {
                     bundle.checkInterval = -1L;
                  }

                  bundle.lastCheckTime = now;
                  this.bundles.put(info.name, bundle);
               }

               updated = true;
            }
         }

         if (versions.length() > 0) {
            UpgradeLog.log(10, 0, versions.toString(), this.loadListener != null, this.requestId);
         }

         if (this.loadListener != null) {
            // updated stays false only when every item had an empty name, and then the listener
            // hears onFailed.
            if (updated) {
               this.loadListener.onSuccess();
            } else {
               this.loadListener.onFailed();
            }

            this.loadListener = null;
         }

         this.saveBundles();
      } else {
         if (this.loadListener != null) {
            this.loadListener.onFailed();
            this.loadListener = null;
         }

         this.saveBundles();
      }

   }

   /**
    * CP counterpart of onBundlesUpdated, except that CpUtils.shouldApply decides whether the
    * version, URL and sign are applied. Interval and lastCheckTime are updated either way. After
    * saving, the joined CP info is written to engineBundleInfo.json when cpFlag ends up true.
    */
   public void onCpBundlesUpdated(List<BundleUpdateInfo> list) {
      if (list != null && list.size() > 0) {
         StringBuilder versions = new StringBuilder();
         long now = System.currentTimeMillis();
         boolean updated = false;
         boolean cpFlag = false;

         for (BundleUpdateInfo info : list) {
            if (!TextUtils.isEmpty(info.name)) {
               // Overwritten on each named item, so the cpFlag of the last named item alone
               // decides the engine file write.
               cpFlag = 1 == info.cpFlag;
               versions.append(info.name);
               versions.append(":");
               versions.append(AjxFileInfo.getLoadedDiffAjxFileVersion(info.name));
               versions.append(";");
               if (this.cpBundleNames.contains(info.name)) {
                  BundleInfo bundle = this.cpBundles.get(info.name);
                  if (bundle != null) {
                     if (CpUtils.shouldApply(info)) {
                        bundle.update(info.version, info.downloadUrl, info.sign);
                     }

                     if (info.checkInterval != -10000L) {
                        bundle.checkInterval = info.checkInterval;
                     }

                     bundle.lastCheckTime = now;
                  } else {
                     bundle = new BundleInfo(info.name, "", info.env);
                     if (CpUtils.shouldApply(info)) {
                        bundle.update(info.version, info.downloadUrl, info.sign);
                     }

                     if (info.checkInterval != -10000L) {
                        bundle.checkInterval = info.checkInterval;
                     } else {
                        bundle.checkInterval = -1L;
                     }

                     bundle.lastCheckTime = now;
                     this.cpBundles.put(info.name, bundle);
                  }
               } else {
                  this.cpBundleNames.add(info.name);
                  BundleInfo bundle = new BundleInfo(info.name, "", info.env);
                  if (CpUtils.shouldApply(info)) {
                     bundle.update(info.version, info.downloadUrl, info.sign);
                  }

                  if (info.checkInterval != -10000L) {
                     bundle.checkInterval = info.checkInterval;
                  } else {
                     bundle.checkInterval = -1L;
                  }

                  bundle.lastCheckTime = now;
                  this.cpBundles.put(info.name, bundle);
               }

               updated = true;
            }
         }

         if (versions.length() > 0) {
            UpgradeLog.log(10, 0, versions.toString(), this.loadListener != null, this.requestId);
         }

         if (this.loadListener != null) {
            if (updated) {
               this.loadListener.onSuccess();
            } else {
               this.loadListener.onFailed();
            }

            this.loadListener = null;
         }

         this.saveCpBundles();
         if (!list.isEmpty()) {
            this.saveCpBundleInfo(false, cpFlag);
         }
      } else {
         if (this.loadListener != null) {
            this.loadListener.onFailed();
            this.loadListener = null;
         }

         this.saveCpBundles();
      }

   }

   /**
    * Attaches the current bundles, empties the temp and diff dirs, then appends the asset bundle
    * list to the existing lists and rewrites AjxPrefs.
    */
   public final void resetAll() {
      this.attachBundles();
      this.clearCacheDir();
      this.clearDiffDir();
      this.buildBundleInfo(this.context, false);
   }

   /**
    * When loading ends while startEngine left a switch pending (ready false), it runs that switch
    * now with the stored flag and callback. Returns its argument.
    */
   public boolean setLoading(boolean loading) {
      if (!loading && !this.ready) {
         this.ready = true;
         this.closeAjxPages();
         this.loadEngine(this.engineFlag, this.loadCallback);
      }

      this.loading = loading;
      return loading;
   }

   /**
    * Runs a multi-CP check behind a NativeDownLoadPage, and does nothing while cpUpdater is busy.
    * Pending downloads are resumed first. When buildCpCheckParams reports a missing base, the page
    * opens with only_load_no_down 0 and a full check is posted; otherwise it opens with 2 and
    * checkUpgrade runs.
    */
   public void recheckUpgrade(final JsFunctionCallback callback, PageNavigator navigator) {
      if (!this.bundlesLoaded) {
         this.loadCpBundles();
      }

      if (!this.cpUpdater.isBusy()) {
         if (!TextUtils.isEmpty(CpPrefs.getPendingInfo(this.context))) {
            this.cpUpdater.resumePending();
         }

         this.requestId = UpgradeLog.newRequestId();
         this.lastCheckTime = System.currentTimeMillis();
         PageNavigator current = AjxPageManager.getNavigator();
         if (current != null) {
            // The page manager's current navigator is preferred; the one passed in is used only
            // when the manager has none.
            navigator = current;
         }

         HashMap<String, Object> params = new HashMap<>();
         boolean needsDownload = this.buildCpCheckParams(params);
         AppLogger.getInstance().info("Ajx3UpgradeManager reCheckUpgrade bodyParams : " + params, null);
         if (needsDownload) {
            PageArgs args = new PageArgs();
            args.putObject("call_back_info", callback);
            args.putInt("only_load_no_down", 0);
            args.putInt("down_files_total", 0);
            navigator.openPage(NativeDownLoadPage.class, args);
            NetCallbacks net = new NetCallbacks(this.context);
            String url = TenantInfo.getServerUrl() + "/api/v1/common/ajx/update/web";
            ArrayList<String> signKeys = new ArrayList<>();
            signKeys.add("_yy_eid");
            signKeys.add("_yy_ts");
            signKeys.add("channel");
            net.post(url, params, signKeys, false, new NetCallbacks.UploadCallback() {
               @Override
               public void onResponse(int httpCode, int status, String response, String message) {
                  AppLogger.getInstance().info("Ajx3UpgradeManager reCheckUpgrade response :  httpCode: " + httpCode + "\t msg: " + response, null);
                  if (httpCode == 200) {
                     try {
                        String data = new JSONObject(response).optString("data");
                        UpdateResult result = new UpdateResult();
                        AjxUpgradeManager.this.cpUpdater.parseUpdate(data, false, result);
                        int resultStatus = result.status;
                        // With multi-CP and status 0, the CP lists are cleared and state 2 is
                        // reported if the engine base is ready and holds bundle info; otherwise
                        // state 3 is reported. A positive status reports the updater's sizes with
                        // state 4. Any other case reports nothing.
                        if (CpUtils.isMultiCp() && resultStatus == 0) {
                           boolean reset = false;
                           if (CpUtils.isDirReady(AjxUpgradeManager.this.getEngineBaseDir()) && CpUtils.hasBundleInfo(AjxUpgradeManager.this.getEngineBaseDir())) {
                              CpPrefs.trackStatus(4, AjxUpgradeManager.this.context, 1);
                              AjxUpgradeManager.this.cpBundles.clear();
                              AjxUpgradeManager.this.cpBundleNames.clear();
                              AjxUpgradeManager.this.upgradeListener.onResult(result, 2);
                              reset = true;
                           }

                           if (!reset) {
                              CpPrefs.trackStatus(5, AjxUpgradeManager.this.context, -1);
                              AjxUpgradeManager.this.upgradeListener.onResult(result, 3);
                           }
                        } else if (resultStatus > 0) {
                           long[] sizes = AjxUpgradeManager.this.cpUpdater.getUpdateSizes();
                           result.downloaded = sizes[0];
                           result.total = sizes[1];
                           AjxUpgradeManager.this.upgradeListener.onResult(result, 4);
                        }

                        JSONObject logData = UpgradeLog.toJson(data, true, false);
                        UpgradeLog.logWithData(16, 0, "check update for bundle update", false, AjxUpgradeManager.this.requestId, logData);
                     } catch (Exception e) {
                        e.printStackTrace();
                        AjxUpgradeManager.this.upgradeListener.onResult(new UpdateResult(0, 0L), 3);
                     }
                  } else {
                     CpPrefs.trackStatus(6, AjxUpgradeManager.this.context, -1);
                     AjxUpgradeManager.this.upgradeListener.onResult(new UpdateResult(0, 0L), 3);
                     UpgradeLog.log(11, -1, "check update error ", false, AjxUpgradeManager.this.requestId);
                  }

               }
            });
         } else {
            CpPrefs.trackStatus(7, this.context, 1);
            PageArgs args = new PageArgs();
            args.putObject("call_back_info", callback);
            args.putInt("only_load_no_down", 2);
            args.putInt("down_files_total", 0);
            navigator.openPage(NativeDownLoadPage.class, args);
            this.checkUpgrade();
         }
      }
   }

   /**
    * Checks for multi-CP updates without opening a page. If downloads are already queued, it
    * reports null and empties cpUpdater instead of checking. A non-200 or unreadable reply reports
    * an empty result with zero size.
    */
   public void checkCpUpdate(final ResultCallback callback) {
      if (this.cpUpdater.downloadQueue.isEmpty()) {
         this.requestId = UpgradeLog.newRequestId();
         this.lastCheckTime = System.currentTimeMillis();
         NetCallbacks net = new NetCallbacks(this.context);
         String url = TenantInfo.getServerUrl() + "/api/v1/common/ajx/update/web";
         HashMap<String, Object> params = new HashMap<>();
         // The return value is ignored. When the base is missing the request carries empty
         // packages, and buildCpCheckParams may already have wiped the CP dirs.
         this.buildCpCheckParams(params);
         ArrayList<String> signKeys = new ArrayList<>();
         signKeys.add("_yy_eid");
         signKeys.add("_yy_ts");
         signKeys.add("channel");
         net.post(url, params, signKeys, false, new NetCallbacks.UploadCallback() {
            @Override
            public void onResponse(int httpCode, int status, String response, String message) {
               if (httpCode == 200) {
                  try {
                     String data = new JSONObject(response).optString("data");
                     UpdateResult result = new UpdateResult();
                     AjxUpgradeManager.this.cpUpdater.parseUpdate(data, false, result);
                     // Element 0 of the sizes goes to downloaded and element 1 to total.
                     long[] sizes = AjxUpgradeManager.this.cpUpdater.getUpdateSizes();
                     result.downloaded = sizes[0];
                     result.total = sizes[1];
                     callback.onResult(result);
                     JSONObject logData = UpgradeLog.toJson(data, true, false);
                     UpgradeLog.logWithData(16, 0, "check update for bundle update", false, AjxUpgradeManager.this.requestId, logData);
                  } catch (Exception e) {
                     e.printStackTrace();
                     callback.onResult(new UpdateResult(0, 0L));
                  }
               } else {
                  callback.onResult(new UpdateResult(0, 0L));
                  UpgradeLog.log(11, -1, "check update error ", false, AjxUpgradeManager.this.requestId);
               }

            }
         });
      } else {
         callback.onResult(null);
         this.cpUpdater.clearAll();
      }

   }

   /**
    * Appends the CpPrefs name list and parsed info to the CP lists without clearing them first. It
    * returns true only when both the names and the parsed map are non-empty; "a;;b" yields [a,b].
    */
   public final boolean loadCpCache() {
      String names = CpPrefs.getBundleNames(this.context);
      if (TextUtils.isEmpty(names)) {
         return false;
      }

      String[] parts = names.split(";");
      // String.split drops trailing empty strings, so a stored ";;" splits into zero parts and
      // ends here.
      if (parts.length <= 0) {
         return false;
      }

      for (String part : parts) {
         if (!TextUtils.isEmpty(part)) {
            this.cpBundleNames.add(part);
         }
      }

      if (this.cpBundleNames.size() <= 0) {
         return false;
      }

      String info = CpPrefs.getBundleInfo(this.context);
      if (TextUtils.isEmpty(info)) {
         return false;
      }

      BundleInfo.parseInto(info, this.cpBundles);
      return this.cpBundles.size() > 0;
   }

   /**
    * AjxPrefs counterpart of loadCpCache, filling bundleNames and bundles with the same rules.
    */
   public final boolean loadCache() {
      String names = AjxPrefs.getBundleNames(this.context);
      if (TextUtils.isEmpty(names)) {
         return false;
      }

      String[] parts = names.split(";");
      if (parts.length <= 0) {
         return false;
      }

      for (String part : parts) {
         if (!TextUtils.isEmpty(part)) {
            this.bundleNames.add(part);
         }
      }

      if (this.bundleNames.size() <= 0) {
         return false;
      }

      String info = AjxPrefs.getBundleInfo(this.context);
      if (TextUtils.isEmpty(info)) {
         return false;
      }

      BundleInfo.parseInto(info, this.bundles);
      return this.bundles.size() > 0;
   }

   /**
    * Reads bundle_info.json from the engine base dir or the asset folder, appends each valid item
    * to bundleNames and bundles without clearing them, writes AjxPrefs and returns the joined
    * info. A missing source, or one without a usable "bundles" array, returns null before anything
    * is written.
    */
   public final String buildBundleInfo(Context context, boolean fromEngine) {
      String json;
      if (fromEngine) {
         json = CpUtils.readFile(this.getEngineBaseDir() + "/bundle_info.json");
         if (TextUtils.isEmpty(json)) {
            return null;
         }
      } else {
         String base = this.baseDir == null ? "ajx_file_base" : this.baseDir;
         byte[] data = readAsset(context, base + "/bundle_info.json");
         if (data == null) {
            return null;
         }

         json = new String(data);
      }

      StringBuilder names = new StringBuilder();

      try {
         JSONObject object = new JSONObject(json);
         if (object.has("engineVersion")) {
            this.engineVersion = object.getString("engineVersion");
         }

         if (!object.has("bundles")) {
            return null;
         }

         String bundlesJson = object.getString("bundles");
         if (TextUtils.isEmpty(bundlesJson)) {
            return null;
         }

         JSONArray array = new JSONArray(bundlesJson);
         int length = array.length();
         if (length <= 0) {
            return null;
         }

         for(int index = 0; index < length; ++index) {
            String itemJson = array.getString(index);
            if (!TextUtils.isEmpty(itemJson)) {
               JSONObject item = new JSONObject(itemJson);
               if (item.has("name") && item.has("fileName")) {
                  String name = item.getString("name");
                  String fileName = item.getString("fileName");
                  String env = item.has("env") ? item.getString("env") : "all";
                  // Items without a checkInterval get -1, so needsCheck never marks them due. An
                  // item is kept only when both its name and fileName are non-empty, and env
                  // defaults to "all".
                  long checkInterval = -1L;
                  if (item.has("checkInterval")) {
                     checkInterval = item.getLong("checkInterval");
                  }

                  if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(name)) {
                     if (names.length() <= 0) {
                        names.append(name);
                     } else {
                        names.append(";");
                        names.append(name);
                     }

                     this.bundleNames.add(name);
                     BundleInfo bundle = new BundleInfo(name, fileName, env);
                     bundle.checkInterval = checkInterval;
                     bundle.lastCheckTime = 0L;
                     this.bundles.put(bundle.name, bundle);
                  }
               }
            }
         }
      } catch (JSONException e) {
      }

      // The name list is written only when at least one item was valid. The info string is written
      // even after a JSONException partway through.
      if (names.length() > 0) {
         AjxPrefs.setBundleNames(context, names.toString().trim());
      }

      // Joins every entry in bundleNames, including entries that were there before this call.
      String info = BundleInfo.join(this.bundleNames, this.bundles);
      AjxPrefs.setBundleInfo(context, info);
      AjxPrefs.setEngineVersion(context, this.engineVersion);
      return info;
   }

   /**
    * Maps bundle name to version from diff_version.json in the diff dir. Entries without a name
    * are skipped and a missing version becomes "". A missing file gives an empty map, and a parse
    * error keeps the entries read before it.
    */
   public final HashMap<String, String> readDiffVersions() {
      HashMap<String, String> versions = new HashMap<>();
      String json = CpUtils.readFile(this.getDiffDirPath() + "/diff_version.json");
      if (!TextUtils.isEmpty(json)) {
         try {
            JSONArray array = new JSONArray(json);
            for(int index = 0; index < array.length(); ++index) {
               JSONObject item = new JSONObject(array.getString(index));
               String name;
               if (item.has("name")) {
                  name = item.getString("name");
               } else {
                  name = "";
               }

               String version = "";
               if (item.has("version")) {
                  version = item.getString("version");
               }

               if (!TextUtils.isEmpty(name)) {
                  versions.put(name, version);
               }
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return versions;
   }

   /**
    * toPrefs takes precedence: the engine file is written only when toPrefs is false and
    * toEngineFile is true. With both false nothing is stored.
    */
   public final void saveCpBundleInfo(boolean toPrefs, boolean toEngineFile) {
      String info = BundleInfo.join(this.cpBundleNames, this.cpBundles);
      if (toPrefs) {
         CpPrefs.setEngineBundleInfo(this.context, info);
      } else if (toEngineFile) {
         CpUtils.writeFile(info, this.getEngineBaseDir() + "/engineBundleInfo.json");
      }

   }

   /**
    * Writes the name list in bundleNames order, skipping names with no map entry. For example
    * [a,b,c] with b missing gives "a;c". The info string comes from BundleInfo.join over the same
    * lists.
    */
   public final void saveBundles() {
      StringBuilder names = new StringBuilder();

      for (String name : this.bundleNames) {
         BundleInfo bundle = this.bundles.get(name);
         if (bundle != null) {
            if (names.length() <= 0) {
               names.append(name);
            } else {
               names.append(";");
               names.append(name);
            }
         }
      }

      String joinedNames = names.toString().trim();
      AjxPrefs.setBundleNames(this.context, joinedNames);
      String info = BundleInfo.join(this.bundleNames, this.bundles);
      AjxPrefs.setBundleInfo(this.context, info);
   }

   public final void saveCpBundles() {
      StringBuilder names = new StringBuilder();

      for (String name : this.cpBundleNames) {
         BundleInfo bundle = this.cpBundles.get(name);
         if (bundle != null) {
            if (names.length() <= 0) {
               names.append(name);
            } else {
               names.append(";");
               names.append(name);
            }
         }
      }

      String joinedNames = names.toString().trim();
      CpPrefs.setBundleNames(this.context, joinedNames);
      String info = BundleInfo.join(this.cpBundleNames, this.cpBundles);
      CpPrefs.setBundleInfo(this.context, info);
   }

   public void setBaseDir(String baseDir) {
      this.baseDir = baseDir;
   }

   public void setUpgradeListener(UpgradeListener listener) {
      this.upgradeListener = listener;
   }

   /**
    * On the engine path a productId stored by saveSaasConfig is required, and the stored eid must
    * equal the current tenant id; either failure records a status and calls onError without
    * starting the service. An empty productId also returns before startPending is cleared and
    * before the start details are logged.
    */
   public final void onEngineStarted(boolean useEngine, LoadCallback callback) {
      if (useEngine) {
         KeyValueStore store = new KeyValueStore(KeyValueStore.PrefsSource.save_mult_cp);
         if (TextUtils.isEmpty(store.get("productId", ""))) {
            CpPrefs.trackStatus(8, this.context, -1);
            callback.onError();
            return;
         }

         ProductRegistry.setProductId(store.get("productId", ""));
         if (!TextUtils.equals(TenantInfo.getTenantId(), store.get("eid", ""))) {
            CpPrefs.trackStatus(9, this.context, -1);
            callback.onError();
         } else {
            // wasPending keeps whether this start was pending before startPending is cleared
            // below.
            this.wasPending = this.startPending;
            callback.onLoaded();
            CpPrefs.setStartDone(this.context, true);
            Ajx.getInstance().startService(AppConfig.serviceName, AppConfig.serviceName);
            if (useEngine) {
               AppStarter.getInstance(AMapAppGlobal.getApplication()).setActive(false);
            }
         }
      } else {
         callback.onLoaded();
         CpPrefs.setStartDone(this.context, true);
         Ajx.getInstance().startService(AppConfig.serviceName, AppConfig.serviceName);
      }

      this.startPending = false;
      JSONObject details = new JSONObject();

      try {
         details.put("type", useEngine);
         details.put("switchFlag", CpPrefs.getSwitchFlag(this.context));
         details.put("headerid", TenantInfo.getHeaderId());
         details.put("yyEid", TenantInfo.getTenantId());
      } catch (JSONException e) {
      }

      AppLogger.log("native", "oneAPP", "startDone: " + details.toString());
      AppLogger.getInstance().info("Ajx3UpgradeManager onAjxChanged startCp done : " + useEngine, null);
   }

   /**
    * Applies a server interval to an existing main bundle; unknown names and the "no interval"
    * value change nothing, and no entry is created.
    */
   public void updateCheckInterval(BundleUpdateInfo info) {
      if (info != null) {
         if (!TextUtils.isEmpty(info.name)) {
            if (info.checkInterval == -10000L) {
               return;
            }

            BundleInfo bundle = this.bundles.get(info.name);
            if (bundle != null) {
               bundle.checkInterval = info.checkInterval;
            }

         }
      }
   }

   /**
    * Same as updateCheckInterval, but for cpBundles.
    */
   public void updateCpCheckInterval(BundleUpdateInfo info) {
      if (info != null) {
         if (!TextUtils.isEmpty(info.name)) {
            if (info.checkInterval == -10000L) {
               return;
            }

            BundleInfo bundle = this.cpBundles.get(info.name);
            if (bundle != null) {
               bundle.checkInterval = info.checkInterval;
            }

         }
      }
   }

   /**
    * Copies the tenant fields of the config JSON into the multi-CP store. optString returns "" for
    * absent keys, so a missing field overwrites the stored value with an empty string. Empty or
    * invalid JSON leaves the store unchanged.
    */
   public void saveSaasConfig(String json, String source) {
      KeyValueStore store = new KeyValueStore(KeyValueStore.PrefsSource.save_mult_cp);
      AppLogger.log("native", "oneAPP", source + " switchFlag:" + CpPrefs.getSwitchFlag(this.context));
      if (!TextUtils.isEmpty(json)) {
         try {
            JSONObject config = new JSONObject(json);
            String productId = config.optString("productId");
            String publicKey = config.optString("netRSAPublicKey");
            String signSalt = config.optString("netSignSalt");
            String eid = config.optString("eid");
            String ename = config.optString("ename");
            String serverHost = config.optString("serverHost");
            String h5Host = config.optString("h5Host");
            String connectionHost = config.optString("connectionHost");
            String name = config.optString("name");
            store.put("scheme", config.optString("schemeProtocol"));
            store.put("productId", productId);
            store.put("netRSAPublicKey", publicKey);
            store.put("netSignSalt", signSalt);
            store.put("eid", eid);
            store.put("ename", ename);
            store.put("serverHost", serverHost);
            store.put("h5Host", h5Host);
            store.put("connectionHost", connectionHost);
            store.put("name", name);
            AppLogger.log("native", "oneAPP", "HeaderEid: " + TenantInfo.getHeaderId());
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Pauses the main updater, cancels and releases any open request, then persists the current
    * bundle state.
    */
   public void stopUpdate() {
      this.mainUpdater.pause();
      if (this.pendingRequest != null && !this.pendingRequest.isCancelled()) {
         this.pendingRequest.cancel();
         this.pendingRequest = null;
      }

      this.saveBundles();
   }

   public void stopCpUpdate() {
      this.cpUpdater.pauseCp();
      if (this.pendingRequest != null && !this.pendingRequest.isCancelled()) {
         this.pendingRequest.cancel();
         this.pendingRequest = null;
      }

      this.saveCpBundles();
   }

   /**
    * Drops loadListener first, so no later result reaches it. Unlike stopUpdate it keeps the
    * pendingRequest reference and saves nothing.
    */
   public void cancelUpdate() {
      UpgradeLog.log(13, 0, "web ajx loading cancel", true, this.requestId);
      this.loadListener = null;
      this.mainUpdater.cancel();
      if (this.pendingRequest != null && !this.pendingRequest.isCancelled()) {
         this.pendingRequest.cancel();
      }

   }

   public void cancelCpUpdate() {
      UpgradeLog.log(13, 0, "web ajx loading cancel", true, this.requestId);
      this.loadListener = null;
      // The CP updater is also marked inactive before its work is cancelled.
      this.cpUpdater.setActive(false);
      this.cpUpdater.cancelCp();
      if (this.pendingRequest != null && !this.pendingRequest.isCancelled()) {
         this.pendingRequest.cancel();
      }

   }

   public void checkUpgrade() {
      // Example of the throttle below: with lastCheckTime T, a call at T+3599999 ms can only
      // resume downloads, while a call at T+3600000 ms starts a new check.
      if (!this.bundlesLoaded) {
         this.loadBundles();
      }

      // Checks run at most once an hour; in between only pending downloads are resumed
      if (System.currentTimeMillis() - this.lastCheckTime < 3600000L) {
         // Resuming needs no download running, no check in flight and some pending download info
         // in AjxPrefs.
         if (!this.mainUpdater.isDownloading() && !this.checkingUpdate && !TextUtils.isEmpty(AjxPrefs.getPendingInfo(this.context))) {
            this.mainUpdater.resumeDownload();
         }
      } else if (!this.checkingUpdate && !this.mainUpdater.isDownloading()) {
         this.requestId = UpgradeLog.newRequestId();
         this.checkingUpdate = true;
         // lastCheckTime is stamped before the packages are known, so even a skipped empty check
         // holds off the next one for an hour.
         this.lastCheckTime = System.currentTimeMillis();
         NetCallbacks net = new NetCallbacks(this.context);
         String url = TenantInfo.getServerUrl() + "/api/v1/common/ajx/update/web";
         HashMap<String, Object> params = new HashMap<>();
         this.buildCheckParams(params);
         JSONObject packages = (JSONObject)params.get("packages");
         // An empty packages object means there are no bundles to ask about; no request is sent
         // and the in-flight flag is cleared at once.
         if (packages != null && packages != JSONObject.NULL && !"{}".equals(packages.toString())) {
            AppLogger.getInstance().info("Ajx3UpgradeManager checkUpgrade bodyParams : " + params, null);
            ArrayList<String> signKeys = new ArrayList<>();
            signKeys.add("_yy_eid");
            signKeys.add("_yy_ts");
            signKeys.add("channel");
            net.post(url, params, signKeys, false, new NetCallbacks.UploadCallback() {
               @Override
               public void onResponse(int httpCode, int status, String response, String message) {
                  // Cleared before the reply is handled, so a failing reply still lets the next
                  // check start.
                  AjxUpgradeManager.this.checkingUpdate = false;
                  AppLogger.getInstance().info("Ajx3UpgradeManager checkUpgrade response :  httpCode: " + httpCode + "\t msg: " + response, null);
                  if (httpCode == 200) {
                     try {
                        JSONObject object = new JSONObject(response);
                        AjxUpgradeManager.this.lastUpdateTs = object.optLong("ts");
                        AjxUpgradeManager.this.lastUpdateElapsed = SystemClock.elapsedRealtime();
                        String data = object.optString("data");
                        // The updater takes the "data" payload from here; exceptions are only
                        // printed and no listener is told.
                        AjxUpgradeManager.this.mainUpdater.applyUpdate(data, false);
                        JSONObject logData = UpgradeLog.toJson(data, true, false);
                        UpgradeLog.logWithData(16, 0, "check update for bundle update", false, AjxUpgradeManager.this.requestId, logData);
                     } catch (Exception e) {
                        e.printStackTrace();
                     }
                  } else {
                     UpgradeLog.log(11, -1, "check update error ", false, AjxUpgradeManager.this.requestId);
                  }

               }
            });
         } else {
            this.checkingUpdate = false;
         }
      }
   }

   /**
    * Deletes the contents of engineDir but keeps the directory itself, then empties the temp dir.
    * listFiles returns null for a missing directory, which skips the loop.
    */
   public final void clearDiffDir() {
      File[] files = this.engineDir.listFiles();
      if (files != null) {
         for (File file : files) {
            if (file.isFile()) {
               file.delete();
            } else if (file.isDirectory()) {
               FileUtils.deleteRecursively(file);
            }
         }
      }

      this.clearCacheDir();
   }

   /**
    * Empties the engine base dir and the stored diff dir path, then the CP temp dir.
    */
   public final void clearCpDirs() {
      File[] baseFiles = (new File(this.getEngineBaseDir())).listFiles();
      if (baseFiles != null) {
         for (File file : baseFiles) {
            if (file.isFile()) {
               file.delete();
            } else if (file.isDirectory()) {
               FileUtils.deleteRecursively(file);
            }
         }
      }

      File[] diffFiles = (new File(this.getDiffDirPath())).listFiles();
      if (diffFiles != null) {
         for (File file : diffFiles) {
            if (file.isFile()) {
               file.delete();
            } else if (file.isDirectory()) {
               FileUtils.deleteRecursively(file);
            }
         }
      }

      this.clearCpCacheDir();
   }

   /**
    * Points each listed bundle that has an entry at the diff dir.
    */
   public final void attachBundles() {
      for (String name : this.bundleNames) {
         BundleInfo bundle = this.bundles.get(name);
         if (bundle != null) {
            bundle.attachDir(this.engineDir.getAbsolutePath());
         }
      }

   }

   /**
    * Uses the same engineDir as the main bundles.
    */
   public final void attachCpBundles() {
      for (String name : this.cpBundleNames) {
         BundleInfo bundle = this.cpBundles.get(name);
         if (bundle != null) {
            bundle.attachDir(this.engineDir.getAbsolutePath());
         }
      }

   }

   public final void clearCpCacheDir() {
      File[] files = this.cpDiffTmpDir.listFiles();
      if (files != null) {
         for (File file : files) {
            if (file.isFile()) {
               file.delete();
            } else if (file.isDirectory()) {
               FileUtils.deleteRecursively(file);
            }
         }
      }

   }

   public final void clearCacheDir() {
      File[] files = this.diffTmpDir.listFiles();
      if (files != null) {
         for (File file : files) {
            if (file.isFile()) {
               file.delete();
            } else if (file.isDirectory()) {
               FileUtils.deleteRecursively(file);
            }
         }
      }

   }

   /**
    * Clears the CP lists, so the next CP load starts from the cache. Then each open Ajx3Page or
    * WebViewPage is closed with an OK result and finished.
    */
   public final void closeAjxPages() {
      this.cpBundleNames.clear();
      this.cpBundles.clear();
      ArrayList<PageEntry> pages = AjxPageManager.getPages();
      if (pages != null && !pages.isEmpty()) {
         for(int index = 0; index < pages.size(); ++index) {
            AjxPageContainer page = AjxPageManager.getPage(index);
            if (page != null && (page instanceof Ajx3Page || page instanceof WebViewPage)) {
               page.closeWith(PageResult.Status.OK, null);
               page.finish();
            }
         }
      }

   }

   /**
    * Records the arguments and marks a switch as pending. If setLoading(true) is in effect, the
    * switch waits for setLoading(false); otherwise pages are closed and the engine loads at once.
    * The asset path prepares the base switch first.
    */
   public void startEngine(boolean forceBase, boolean useEngine, LoadCallback callback) {
      if (!useEngine) {
         AjxBaseSwitch.prepare(this.context);
      }

      this.ready = false;
      this.engineFlag = useEngine;
      this.loadCallback = callback;
      this.forceBase = forceBase;
      if (!this.loading) {
         this.ready = true;
         this.closeAjxPages();
         this.loadEngine(useEngine, callback);
      }

   }

   /**
    * Fills "engine" and "packages" for checkUpgrade, or delegates in multi-CP mode. packages maps
    * each listed bundle to {"current","base"} versions, and a missing engineVersion is filled from
    * readBaseVersion. Empty lists give empty packages, which checkUpgrade takes as nothing to ask.
    */
   public final void buildCheckParams(Map<String, Object> params) {
      String baseVersion;
      if (TextUtils.isEmpty(this.engineVersion)) {
         baseVersion = this.readBaseVersion();
      } else {
         baseVersion = this.engineVersion;
      }

      if (CpUtils.isMultiCp()) {
         this.buildCpCheckParams(params);
      } else {
         JSONObject packages = new JSONObject();
         if (this.bundles.size() > 0 && this.bundleNames.size() > 0) {
            for (String name : this.bundleNames) {
               if (!TextUtils.isEmpty(name)) {
                  BundleInfo bundle = this.bundles.get(name);
                  if (bundle != null && name.equals(bundle.name)) {
                     JSONObject versions = new JSONObject();

                     try {
                        versions.put("current", bundle.getCurrentVersion());
                        versions.put("base", bundle.getBaseVersion());
                        packages.put(name, versions);
                     } catch (JSONException e) {
                        e.printStackTrace();
                     }
                  }
               }
            }

            if (TextUtils.isEmpty(this.engineVersion)) {
               this.engineVersion = baseVersion;
            }

            params.put("engine", this.engineVersion);
            params.put("packages", packages);
         } else {
            params.put("engine", baseVersion);
            params.put("packages", new JSONObject());
         }

      }
   }

   // Returns true when the base bundles are missing and everything must be downloaded
   public final boolean buildCpCheckParams(Map<String, Object> params) {
      String baseVersion;
      if (TextUtils.isEmpty(this.engineVersion)) {
         baseVersion = this.readBaseVersion();
      } else {
         baseVersion = this.engineVersion;
      }

      // Version data is sent only when the CP lists are non-empty, the engine base has bundle
      // info, and the tenant config is neither outdated nor corrupted.
      boolean outdated = CpUtils.isOutdated(CpPrefs.getTenantConfig(this.context, TenantInfo.getTenantId()));
      boolean corrupted = CpUtils.isCorrupted(this.getEngineBaseDir());
      if (this.cpBundles.size() > 0 && this.cpBundleNames.size() > 0 && CpUtils.hasBundleInfo(this.getEngineBaseDir()) && !outdated && !corrupted) {
         JSONObject packages = new JSONObject();
         HashMap<String, String> diffVersions = this.readDiffVersions();

         for (String name : this.cpBundleNames) {
            if (!TextUtils.isEmpty(name)) {
               BundleInfo bundle = this.cpBundles.get(name);
               if (bundle != null && name.equals(bundle.name)) {
                  JSONObject versions = new JSONObject();

                  try {
                     // When the base is not current, versions come from diff_version.json and
                     // CpUtils.getBaseVersion instead of BundleInfo. A name absent from the file
                     // yields null, which org.json's put treats as removing the key, so "current"
                     // is left out.
                     if (!CpUtils.isBaseCurrent(getInstance().getEngineBaseDir(), this.context)) {
                        String current = "";
                        if (diffVersions.size() > 0) {
                           current = diffVersions.get(bundle.name);
                        }

                        versions.put("current", current);
                        String base = "";
                        if (CpUtils.getBaseVersion(bundle.fileName, bundle.name) != null) {
                           base = CpUtils.getBaseVersion(bundle.fileName, bundle.name);
                        }

                        versions.put("base", base);
                     } else {
                        versions.put("current", bundle.getCurrentVersion());
                        versions.put("base", bundle.getBaseVersion());
                     }

                     packages.put(name, versions);
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }
               }
            }
         }

         if (TextUtils.isEmpty(this.engineVersion)) {
            // An empty engineVersion is filled from CpPrefs here, not from the asset default.
            this.engineVersion = CpPrefs.getEngineVersion(this.context);
         }

         params.put("engine", this.engineVersion);
         params.put("packages", packages);
         params.put("tenantId", TenantInfo.getTenantId());
         return false;
      } else {
         // The CP dirs are wiped only when outdated or corrupted, not when they are merely empty.
         // The tenant info is refreshed before its id goes into the request.
         if (outdated || corrupted) {
            this.clearCpDirs();
         }

         TenantInfo.refresh();
         params.put("engine", baseVersion);
         params.put("packages", new JSONObject());
         params.put("tenantId", TenantInfo.getTenantId());
         return true;
      }
   }

   /**
    * Returns "ajx_diff" in single-package mode, or the tenant id followed by "/ajxdiff" in
    * multi-CP mode.
    */
   public String getDiffDirName() {
      return !CpUtils.isMultiCp() ? "ajx_diff" : TenantInfo.getTenantId() + "/ajxdiff";
   }

   /**
    * Looks only at the main bundles and returns "" for unknown names or an empty fileName. In
    * multi-CP mode the path is absolute under the engine base. Otherwise it is asset-relative:
    * baseDir null and fileName "x.ajx" give "ajx_file_base/x.ajx".
    */
   public String getBundlePath(String name) {
      BundleInfo bundle = this.bundles.get(name);
      if (bundle == null) {
         return "";
      } else if (TextUtils.isEmpty(bundle.fileName)) {
         return "";
      } else if (CpUtils.isMultiCp()) {
         return this.getEngineBaseDir() + "/" + bundle.fileName;
      } else {
         StringBuilder path = new StringBuilder();
         String base = this.baseDir == null ? "ajx_file_base" : this.baseDir;
         return path.append(base).append("/").append(bundle.fileName).toString();
      }
   }

   /**
    * Recomputed on every call from the current tenant id, so it follows tenant changes without
    * init.
    */
   public String getEngineBaseDir() {
      return (new File(this.context.getFilesDir() + "/" + TenantInfo.getTenantId() + "/ajxbase")).getAbsolutePath();
   }

   public BundleInfo getBundle(String name) {
      return this.bundles.get(name);
   }

   /**
    * Callback of checkCpUpdate. It gets null when downloads were already queued.
    */
   public interface ResultCallback {
      void onResult(UpdateResult result);
   }

   /**
    * Receives recheckUpgrade outcomes, with the state code chosen by the reply handling.
    */
   public interface UpgradeListener {
      void onResult(UpdateResult result, int state);
   }

   /**
    * Called by onEngineStarted after loadEngine's switch completes. onError covers a missing
    * productId or a tenant mismatch.
    */
   public interface LoadCallback {
      void onLoaded();

      void onError();
   }

   /**
    * One-shot result of a bundle list update, called from onBundlesUpdated or onCpBundlesUpdated.
    */
   public interface LoadListener {
      void onSuccess();

      void onFailed();
   }
}
