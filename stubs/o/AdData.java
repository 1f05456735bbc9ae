/* Stand-in for the ad service's ad data, which is not part of this build. */
package o;

public class AdData {
}
