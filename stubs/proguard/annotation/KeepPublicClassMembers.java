/* Stand-in for ProGuard's annotations (not served as a jar): a mark for the shrinker, no effect here. */
package proguard.annotation;

/** Keeps the class's public members when the app is shrunk. */
public @interface KeepPublicClassMembers {
}
