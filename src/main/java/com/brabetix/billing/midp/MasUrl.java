package com.brabetix.billing.midp;

/**
 * Every field is public, static and not final, so any class can overwrite it, and one value is
 * shared by the whole MIDlet for the run.
 */
public class MasUrl {

    // The Url to start an billing operation
    public static String  MAS_PACKET_BASE_BILLING_URL = null;
    
    public static String MAS_SUBSCRIPTION_BASE_BILLING_URL = null;
    
    public static String MAS_PRELOAD_APP_BASE_BILLING_URL = null;
    /**
     * -1 here, and null for the string fields, mark a value that has not been set.
     */
    public static int MAS_PRELOAD_APP_TRY_TIMES = -1;
    
    public static String MAS_OVERSTEP_DOWNLOAD_BY_TIMES_BILLING_URL = null;
    public static int MAS_OVERSTEP_DOWNLOAD_BY_TIMES_TRY_TIMES = -1;
    
    // The recordStore Name to store data.
    public static String OTA_NOTIFICATION_RECORD_STORE = null;
    public static String OTA_NOTIFICATION_URL = null;
    
    // The date when expiration.
    public static long MAS_EXPIRATION_DATE = -1;

    
    // The message to be displayed.
    public static String DISPLAY_MESSAGE="This trial application has expired. Please download the full version";
    public static String DEFAULT_CLIENT_TIMED_RESPONSE_MESSAGE = null;
    public static String MAS_CLIENT_TIMED_EXPIRATION_URL = null;
    // The permit_run Url.
    public static String MAS_PERMITRUN_URL="http://mbox.monternet.com/4g/w?d=NokiaNGageQD&url=http%3A%2F%2Ff%2FMasCmd%3Fc%3DPermitRun%26key%3DAPP_KEY_PLACEHOLDER";
    
    public static String CLIENT_TIMED_DECLINE_BUTTON_LABEL = null;
	public static String CLIENT_TIMED_PURCHASE_BUTTON_LABEL =null;
    
    
    // Usage for Trial Version App : 
	public static int MAS_EXPIRATION_LAUNCHES=1;
}
