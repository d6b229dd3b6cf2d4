/*
 * Holds three permission-name constants in a nested Permission class, each string prefixed with
 * the application's package name.
 */
package comp.dj.djserve.dj_pakr;

final public class PushPermissions {
  final static public class Permission {
    public static final String C2D_MESSAGE = "comp.dj.djserve.dj_pakr.permission.C2D_MESSAGE";
    public static final String PUSH_MESSAGE = "comp.dj.djserve.dj_pakr.push.permission.MESSAGE";
    public static final String MIPUSH_RECEIVE = "comp.dj.djserve.dj_pakr.permission.MIPUSH_RECEIVE";
  }
}
