/*
 * Stand-in for the Mob SMS SDK's event handler, which no registry serves here.
 */
package cn.smssdk;

/**
 * Told the outcome of each SMS request (event, result, data: the data is a Throwable on error).
 */
public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
