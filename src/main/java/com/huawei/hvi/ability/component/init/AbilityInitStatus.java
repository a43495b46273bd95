package com.huawei.hvi.ability.component.init;

/**
 * <Description> SDK init status.
 *
 */
public class AbilityInitStatus {
    /**
     * Each flag only moves from false to true. Nothing in this class clears one.
     */
    public boolean isContextInit;

    public boolean isNetworkInit;

    public boolean isLoggerInit;

    public boolean isThirdLoggerInit;

    public boolean isAESEncrypterInit;

    public boolean isDBInit;

    /**
     * Set by HVIAbilitySDK.initRestClient, which configures the global OkHttp pool. Building a
     * ClientManager does not set it.
     */
    public boolean isRestClientInit;

    /**
     * set context init flag
     */
    public void triggerContextInit() {
        this.isContextInit = true;
    }

    /**
     * get context init flag
     */
    public boolean isContextInit() {
        return this.isContextInit;
    }

    /**
     * set network init flag
     */
    public void triggerNetworkInit() {
        this.isNetworkInit = true;
    }

    /**
     * get network init flag
     */
    public boolean isNetworkInit() {
        return this.isNetworkInit;
    }

    /**
     * set log init flag
     */
    public void triggerLoggerInit() {
        this.isLoggerInit = true;
    }

    /**
     * get log init flag
     */
    public boolean isLoggerInit() {
        return this.isLoggerInit;
    }

    /**
     * set 3rd log init flag
     */
    public void triggerThirdLoggerInit() {
        this.isThirdLoggerInit = true;
    }

    /**
     * get 3rd log init flag
     */
    public boolean isThirdLoggerInit() {
        return this.isThirdLoggerInit;
    }

    /**
     * set AES encrypt init flag
     */
    public void triggerAESEncrypterInit() {
        this.isAESEncrypterInit = true;
    }

    /**
     * get AES encrypt init flag
     */
    public boolean isAESEncrypterInit() {
        return this.isAESEncrypterInit;
    }

    /**
     * get DB config init flag
     */
    public boolean isDBConfInit() {
        // The DB getter and setter use the DBConf name, but they read and write isDBInit.
        return this.isDBInit ;
    }

    /**
     * set DB config init flag
     */
    public void triggerDBConfInit() {
        this.isDBInit = true;
    }

    /**
     * get RestClient init flag
     */
    public boolean isRestClientInit() {
        return this.isRestClientInit;
    }

    /**
     * set RestClient init flag
     */
    public void triggerRestClientInit() {
        this.isRestClientInit = true;
    }
}
