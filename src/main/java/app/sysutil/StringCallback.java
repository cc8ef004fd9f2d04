/*
 * Single-method callback that receives one string result, such as the one EnvironmentChecker hands
 * to RootDetector.
 */
package app.sysutil;

public interface StringCallback{
    void onResult(String msg);
}
