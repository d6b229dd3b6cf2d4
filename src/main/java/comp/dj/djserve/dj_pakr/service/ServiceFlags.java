/*
 * Three public static boolean flags, each false until some code sets it.
 */
package comp.dj.djserve.dj_pakr.service;

public class ServiceFlags {
   public static boolean initialized = false;
   public static boolean ready = false;
   public static boolean active = false;
}
