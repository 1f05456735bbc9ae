/* Stand-in for the ad service's listener, which is not part of this build. */
package o;

public abstract class AdListener {

    public void onFailed(Object requester, int errorCode, String message, Object extra) {
    }

    public abstract void onLoaded(Object ad);
}
