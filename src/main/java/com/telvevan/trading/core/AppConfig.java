/*
 * Serves as the process-wide Application object. onCreate starts crash reporting, publishes the
 * instance for the static getters, then initialize loads the global configuration, stock
 * repository, preference store, locale and package version before a background StockLoader seeds
 * or restores the stock list. The static getters read the published instance, so they work only
 * after onCreate has assigned it. Stock data moves from the bundled CSV or the saved repository
 * into AppState. loadStocksOnline then hands a request to a StreamWorker, whose reply reaches
 * StockLoadHandler through the handler created here, and that handler appends and persists the new
 * stocks.
 */
package com.telvevan.trading.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.b.a.o;
import com.b.a.p;
import com.b.a.r;
import com.b.a.y;
import com.bravetia.syas.core.ASM.AppDBManager;
import com.bravetia.syas.core.ASM.exception.ASMDataAccessException;
import com.bravetia.syas.core.config.ConfigLoader;
import com.bravetia.syas.core.config.exception.ConfigException;
import com.telvevan.trading.R;
import com.telvevan.trading.exception.ServiceException;
import com.telvevan.trading.model.message.TokenHolder;
import com.telvevan.trading.model.stock.Stock;
import com.telvevan.trading.service.stock.NewStocksService;
import com.telvevan.trading.service2.StockService;
import com.telvevan.trading.streaming.StreamWorker;
import com.telvevan.trading.util.DelimitedStore;
import com.telvevan.trading.view.fragment.portfolio.LightstreamerController;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.acra.sender.HttpSender;
import org.json.JSONException;
import org.json.JSONObject;

@ReportsCrashes(
        formKey = "",
        formUri = "http://acra.example:5984/acra-p188-mobiletrading/_design/acra-storage/_update/report",
        formUriBasicAuthLogin = "ACRA_LOGIN_PLACEHOLDER",
        formUriBasicAuthPassword = "ACRA_PASSWORD_PLACEHOLDER",
        httpMethod = HttpSender.Method.POST ,
        mode = ReportingInteractionMode.TOAST,
        reportType = HttpSender.Type.JSON,
        resToastText = R.string.crash_toast_text)
public class AppConfig extends Application {

    /**
     * Set in onCreate before initialize runs. Every getter below that dereferences it throws
     * NullPointerException if it is called earlier.
     */
    private static AppConfig       instance;
    PreferenceStore settingsStore;

    private LanguageManager         localeManager;
    /**
     * Left null when the database adapter cannot be opened. StockLoader, loadStocksFromCsv and
     * StockLoadHandler each check for null before they read or save stocks.
     */
    RepositoryHolder stockManager;
    private boolean							largeDevice;
    private boolean							smallTablet;
	private int versionCode;
	private String versionName;
	private static String selectedStockId;

    private static String sessionKey;

    private static int pageSize;

    private GlobalConfiguration globalConfiguration;

	private static String brokerCode;

	private static Context appContext;

    public static String getSessionKey() {
        return sessionKey;
    }

    public static void setPageSize(int pageSize) {
        AppConfig.pageSize = pageSize;
    }

    public static void setAppContext(Context aContext) {
        appContext = aContext;
    }

    public static void setSessionKey(String sessionKey) {
        AppConfig.sessionKey = sessionKey;
    }

    public static String getBrokerCode() {
        return brokerCode;
    }

    public static void setBrokerCode(String brokerCode) {
        AppConfig.brokerCode = brokerCode;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static void setSelectedStockId(String selectedStockId) {
        AppConfig.selectedStockId = selectedStockId;
    }

    public static String getSelectedStockId() {
        return selectedStockId;
    }

    public static int getPageSize() {
        return pageSize;
    }

	/**
	 * Created while AppConfig is being constructed, so the implicit Handler constructor binds it
	 * to that thread's Looper. For an Application that is the main thread, so StockLoadHandler
	 * processes StreamWorker results there.
	 */
	private Handler handler = new StockLoadHandler(this);
    /**
     * Written in initialize before the loader thread starts, and read by StockLoader on that
     * thread. Thread.start makes the write visible to it.
     */
    boolean firstRun = false;
	public boolean debugEnabled = false;
    public static LightstreamerController portfolioView = null;


    public static void initPortfolioView()
    {
        // Each call replaces the shared controller with a fresh PushConnection. onCreate calls it
        // once, after initialize.
        portfolioView = new PushConnection();
    }

    public static GlobalConfiguration getGlobalConfiguration() {

        return instance.globalConfiguration;

    }

    public static RepositoryHolder getStockManager() {

        return instance.stockManager;

    }

    public static String getFontName(){
        // Picks the Persian font only when AppState's language is FA; any other language gets the
        // English font.
        return ((Language.LANGUAGE_FA == AppState.getLanguage())?instance.globalConfiguration.getPersianFontName():instance.globalConfiguration.getEnglishFontName());
    }
    
    public static int getVersionCode() {
		return instance.versionCode;
	}

	public static String getVersionName() {
		return instance.versionName;
	}

    public static byte getDeviceType() {

        // The tablet or mobile code comes from an integer resource and is narrowed to byte, so
        // only its low eight bits are kept.
        return (instance.largeDevice
                ? (byte) instance.getApplicationContext().getResources()
                .getInteger(R.integer.CN_DEVICE_TYPE_TABLET)
                : (byte) instance.getApplicationContext().getResources()
                .getInteger(R.integer.CN_DEVICE_TYPE_MOBILE));

    }

	public static PreferenceStore getSettingsStore() {

		return instance.settingsStore;

	}

    public static LanguageManager newLocaleManager() {
        // Builds a new LanguageManager over the same preference store that the localeManager field
        // uses.
        return new LanguageManager(instance.getApplicationContext(),
                instance.settingsStore);
    }

    public static AppConfig getInstance() {

        return instance;

    }

    public static boolean isLargeDevice() {

        return instance.largeDevice;

    }

    public static boolean isSmallTablet() {

        return instance.smallTablet;

    }

    public static boolean isTestMode() {

        return instance.globalConfiguration.isInTestMode();

    }

	public static String buildAppInfoJson()
    {
        // If any put throws JSONException, the string stays empty, so callers get an empty string
        // rather than partial JSON.
        JSONObject json = null;
        String strJson = "";
        try {
            json = new JSONObject();
            json.put("appVersion", AppConfig.getVersionName());
            json.put("deviceAndroidVersion", android.os.Build.VERSION.RELEASE);
            json.put("deviceModel", android.os.Build.BRAND + " " + android.os.Build.MODEL);
            json.put("brokerName", AppState.getBroker().getName());
            json.put("brokerCode", AppState.getBroker().getCode());
            strJson = json.toString();
        } catch (JSONException e) {
        }

        return strJson;
    }


	private void initialize() {
        try {

            // These screen-class flags come from resource qualifiers. They drive getDeviceType and
            // the forced orientation in onConfigurationChanged.
            largeDevice = this.getResources().getBoolean(R.bool.device_is_large);
            smallTablet = this.getResources().getBoolean(R.bool.device_is_small_tablet);

            // The configuration must load first, because the preference store name below and
            // isTestMode depend on it. A ConfigException jumps to the outer catch and skips every
            // later step, including starting the stock loader.
            globalConfiguration = (GlobalConfiguration) new ConfigLoader(
				 getApplicationContext()).getService(GlobalConfiguration.ID);

            try {
                // A data-access failure is swallowed here, so start-up continues with stockManager
                // left null.
                this.stockManager = RepositoryHolder.getInstance(new com.bravetia.syas.core.ASM.AppDBManager(
                        getApplicationContext()).getAdapter());
            } catch (ASMDataAccessException e) {
            }

            @SuppressWarnings("unused") PreferenceStore oldSettingsStore = AppConfig.this.settingsStore;
            // The preference file name comes from the global configuration, so this must follow
            // its loading. localeManager and the first-run check below both use this store.
            settingsStore = PreferenceStore.getInstance(getApplicationContext(),
                    globalConfiguration.getSharePreferenceSettingName());

            localeManager = new LanguageManager(getApplicationContext(),
                    AppConfig.this.settingsStore);

			// A NameNotFoundException from this lookup also lands in the outer catch and skips the
			// remaining start-up steps.
			PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            this.versionCode = pInfo.versionCode;
            this.versionName = pInfo.versionName;

			o.a(getApplicationContext())
					.a(r.MEDIUM)
					.a(p.a(getApplicationContext()))
					.a(y.FULL).i();


			// A missing key reads as true, so a fresh install counts as a first run. The block
			// below writes false under the same key, so later launches skip first-run setup.
			firstRun = this.settingsStore.getBoolean(
					getBaseContext().getString(R.string.setting_firstrun_key), true);

			// First-run setup stores the configuration's default value and forces Persian as the
			// language before the locale is applied below.
			if (firstRun) {
				this.settingsStore.putValue(
						String.valueOf(R.string.setting_e_key),
                        this.globalConfiguration.getDefEK());
				localeManager.setLanguage(Language.LANGUAGE_FA);
				this.settingsStore.putValue(
						getBaseContext().getString(R.string.setting_firstrun_key), false);
				SecureRandom krypto = new SecureRandom();
				final byte[] salt = new byte[16];
				krypto.nextBytes(salt);
				final byte[] key = new byte[16];
				o.a("key", Base64.encodeToString(krypto.generateSeed(key.length), Base64.DEFAULT));
			}

            // Applies the stored language to both the application locale and AppState. Any value
            // other than FA falls back to English.
            if (localeManager.getLanguage() == Language.LANGUAGE_FA) {
				Locale locale = new Locale("fa");
				LanguageManager.setLocale(getApplicationContext(), locale);
                AppState.setLanguage(Language.LANGUAGE_FA);
			} else {
                Locale locale = Locale.ENGLISH;
                LanguageManager.setLocale(getApplicationContext(), locale);
                AppState.setLanguage(Language.LANGUAGE_EN);
			}

			// load stock after initialize configuration
			startStockLoader();
        } catch (PackageManager.NameNotFoundException | ConfigException e1) {

        }
    }

	private void startStockLoader() {
		// Runs StockLoader on its own thread, so CSV reading and database work stay off the main
		// thread that onCreate runs on.
		Thread stockLoader = new Thread(new StockLoader(this));

		stockLoader.start();
	}

	/**
	 * Reads the bundled stocks.csv and builds one Stock from its first five values. It publishes
	 * that Stock to AppState, records the first value as the last stock id, then saves the list to
	 * the repository in three equal batches plus a remainder. A file with fewer than five values
	 * throws IndexOutOfBoundsException, which the IOException catch does not handle.
	 */
	final void loadStocksFromCsv() {

        // Read from csv
		Context context = getApplicationContext();

        try {

            DelimitedStore delimitedStore = new DelimitedStore(context, "stocks.csv",
			 context.getString(R.string.csv_param_splitter));

            List<Stock> stocks = new ArrayList<>();

            List<String> fakeIds = delimitedStore.getValues();
            String id4004 = fakeIds.get(0);
            String id4001 = fakeIds.get(1);
            String id4002 = fakeIds.get(2);
            String id4003 = fakeIds.get(3);
            String id4005 = fakeIds.get(4);



            // The constructor takes the values in the order index 0, 2, 1, 4, 3, not the order in
            // which they were read.
            stocks.add(new Stock(id4004,id4002,id4001,id4005,id4003,"",""));

            settingsStore.putValue(getString(R.string.setting_last_stockid_key), id4004);

            // AppState gets the list before the repository save, so StockLoadHandler can later
            // append online results to it even when no repository exists.
            AppState.setStocks(stocks);

            RepositoryHolder repositoryHolder = AppConfig.this.getStockManager();
            if (repositoryHolder == null) {
                return;
            }
            StockService stockService = repositoryHolder.getStockService();
            try {
                // With the single stock built above, batchSize is 1 / 3 = 0, so each loop sublist
                // is empty and skipped. remain is then 1, and subList(0, 1) saves that stock in
                // the final call.
                int batchSize = stocks.size() / 3;
                for (int i = 0; i < 3; i++) {
                    List<Stock> stockSubList = stocks.subList(i * batchSize, i * batchSize + batchSize);
                    if (stockSubList.size() > 0)
                        stockService.saveStocks(stockSubList);
                }

                int remain = stocks.size() % 3;

                if (remain > 0) {
                    List<Stock> stockSubList = stocks.subList(3 * batchSize, 3 * batchSize + remain);
                    if (stockSubList.size() > 0)
                        stockService.saveStocks(stockSubList);
                }
            } catch (ServiceException e) {

            }
        } catch (IOException e) {
        }
    }

    /**
     * Starts the online stock download on a one-thread executor. The reply arrives later at
     * StockLoadHandler, with what set to 0.
     */
    final void loadStocksOnline() {
        try {

			String lastStockId = null;

            if (lastStockId == null || lastStockId.equals("")) {
                lastStockId = "IRB3KSHZ8971";
            }

            if (lastStockId != null && !lastStockId.equals("")) {
                ExecutorService executor = Executors.newFixedThreadPool(1);
                executor.execute(new StreamWorker(AppConfig.this.getApplicationContext(), new NewStocksService(
                        AppConfig.this.getApplicationContext().getResources(), new TokenHolder(lastStockId)),
                        handler, 0));
                // shutdown lets the submitted StreamWorker run while refusing new tasks, so the
                // pool thread ends once run returns. run only starts the connection, whose
                // callbacks post to handler.
                executor.shutdown();
            }
        } catch (com.telvevan.trading.exception2.ServiceException ignored) {

        }
    }

	@Override
	 public void onConfigurationChanged(Configuration newConfig) {

        // Orientation is overridden before the configuration is passed on: landscape only for
        // large devices that are not small tablets, portrait for all others.
        if (this.isLargeDevice() && !this.isSmallTablet()) {

            newConfig.orientation = Configuration.ORIENTATION_LANDSCAPE;

        } else {

            newConfig.orientation = Configuration.ORIENTATION_PORTRAIT;

        }

        // Re-applies the locale chosen through LanguageManager to the application resources, so
        // the selected language survives the configuration change.
        if (LanguageManager.getLocale() != null) {

            Configuration configuration = new Configuration();
            configuration.locale = LanguageManager
                    .getLocale();
            getApplicationContext()
                    .getResources()
                    .updateConfiguration(
                            configuration,
                            getApplicationContext().getResources()
                                    .getDisplayMetrics());

        }

        super.onConfigurationChanged(newConfig);

    }

	@Override
	 public void onCreate() {

        super.onCreate();

        // The following line triggers the initialization of ACRA
        ACRA.init(this);

        // Published before initialize, because the loader thread it starts reads static getters
        // such as getStockManager through instance.
        instance = this;

        initialize();
        initPortfolioView();

	}

}
