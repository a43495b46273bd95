package com.huawei.hvi.ability.component.http.accessor;

/**
 * Http login assistant, used to communicate with Cbg, Guest login
 */
public final class HttpLoginHelper {
    /**
     * Shared singleton. Has no effect until setLoginListener is called.
     */
    public static final HttpLoginHelper INSTANCE = new HttpLoginHelper();

    /**
     * Only register, unRegister and isLogining check for a null listener.
     */
    public LoginListener mLoginListener;

    /**
     * Obtains a single instance.
     *
     * @return Single instance
     */
    public static HttpLoginHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Registers a login result listener
     *
     * @param lci Login result listener
     */
    public void registerLoginCallBack(LoginCallbackInterface lci) {
        // Silently ignored when no listener has been set.
        if (mLoginListener != null) {
            mLoginListener.register(lci);
        }
    }

    /**
     * Removing login listeners
     *
     * @param lci Login result listener
     */
    public void unRegisterLoginCallBack(LoginCallbackInterface lci) {
        if (mLoginListener != null) {
            mLoginListener.unRegister(lci);
        }
    }

    /**
     * Register Login Listener
     *
     * @param loginListener Login Listener
     */
    public void setLoginListener(LoginListener loginListener) {
        // Replaces any earlier listener. Callbacks registered with the old listener are not moved
        // to the new one.
        this.mLoginListener = loginListener;
    }

    /**
     * Performs guest login.
     */
    public void loginGuestByHttp() {
        // Requires a listener. Without one this throws NullPointerException, as do loginCBGByHttp,
        // loginAutoByHttp and hasLoginCBG.
        mLoginListener.loginGuestByHttp();
    }

    /**
     * Performs CBG login.
     */
    public void loginCBGByHttp() {
        mLoginListener.loginCBGByHttp();
    }

    /**
     * Performs automatic login.
     */
    public void loginAutoByHttp() {
        mLoginListener.loginAutoByHttp();
    }

    /**
     * Determine if login has been logged in
     *
     * @return true if has logged in; false if not.
     */
    public boolean hasLoginCBG() {
        return mLoginListener.hasLoginCBG();
    }

    /**
     * Check if a login operation is in progress.
     *
     * @return true if a login is in progress; false otherwise or when no listener is set
     */
    public boolean isLogining() {
        // Returns false when no listener has been set.
        if (mLoginListener != null) {
            return mLoginListener.isLogining();
        }
        return false;
    }

    /**
     * interface for Login operation handler
     */
    public interface LoginListener {
        /**
         * register listener of login operation
         *
         * @param loginCbg login listener
         */
        void register(LoginCallbackInterface loginCbg);

        /**
         * unregister listener of login operation
         *
         * @param loginCbg login listener
         */
        void unRegister(LoginCallbackInterface loginCbg);

        /**
         * guest login
         */
        void loginGuestByHttp();

        /**
         * login CBG
         */
        void loginCBGByHttp();

        /**
         *  auto login
         */
        void loginAutoByHttp();

        /**
         * whether CBG login has been done
         *
         * @return true only when really has login
         */
        boolean hasLoginCBG();

        /**
         * whether a login operation is in progress
         *
         * @return true if a login operation has started and is still in progress.
         */
        boolean isLogining();
    }

}
