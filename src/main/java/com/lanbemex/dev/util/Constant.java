package com.lanbemex.dev.util;

public class Constant {
    // The app's server; the stand-in of stubs/ answers here on this machine.
    public static final String SERVER_URL = "http://localhost:18080/";

    // Keys for the ad stand-ins of stubs/.
    public static final String SSA_APP_KEY = "earncoins-offerwall";
    public static final String AARKI_PLACEMENT_ID = "earncoins-placement";
}
