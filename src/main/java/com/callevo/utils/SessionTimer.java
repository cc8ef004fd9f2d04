/*
 * Enforces a session policy driven by SdkPrefs values, all held in static fields shared by every
 * caller. launchSession picks a branch from chargeState, realNameStatus, antiAddictionStatus and
 * sdkMode. Depending on the branch, it shows a dialog and stops, starts a ten-second time-window
 * check, or starts a one-second tick that counts elapsedSeconds toward timeLimit. When the window
 * closes or the limit is reached, an "offline" report is sent and an auth tip dialog is shown
 * whose cancel callback calls Utils.setExitListener. The constructor must run first to store the
 * Context, and a separate heartbeat loop repeats a server request every SdkPrefs.heartbeatInterval
 * seconds.
 */
package com.callevo.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.config.SdkPrefs;
import app.http.StringCallback;
import com.callevo.sdk.SdkApiRequests;
import com.callevo.view.TouristInstructionsDialog;

public class SessionTimer {
    private static final String TAG = "callevo：" + SessionTimer.class.getSimpleName();

    @SuppressLint("StaticFieldLeak")
    private static Context context;
    /**
     * It is public and static, so it survives across launchSession calls and resumes from its
     * previous value, which launchSession compares against the limit before any ticking starts.
     */
    public static long elapsedSeconds = 0;
    /**
     * A no-argument Handler attaches to the Looper of the thread that creates it, so the thread
     * that first loads this class must have a Looper.
     */
    private static final Handler heartbeatHandler = new Handler();
    /**
     * A fresh instance is created in launchSession after any pending tick is removed from the old
     * one.
     */
    private static Handler tickHandler;
    private static Runnable heartbeatTask;
    private static Runnable tickTask;
    /**
     * Holds the limit in seconds, parsed from SdkPrefs.sdkMode in the branches that count time; it
     * stays zero until one of them runs.
     */
    private static long timeLimit = 0;
    private static final Handler timeCheckHandler = new Handler();
    private static Runnable timeCheckTask;
    @SuppressLint("StaticFieldLeak")
    private static AccountPrefs userStore;

    /**
     * Must be called before launchSession or startHeartbeat, since both read the static context
     * stored here. Calling stopHeartbeat here also sets SdkPrefs.isReady.
     */
    SessionTimer(Context context) {
        SessionTimer.context = context;
        stopHeartbeat();
    }

    static void launchSession() {
        // Clearing the previous tick and window check first keeps a repeated launch from running
        // two loops at once.
        cancelTick();
        cancelTimeCheck();
        tickHandler = new Handler();

        userStore = new AccountPrefs(context);
        // retryLimit is appended as txtType to every blocking dialog below, so it must be set
        // before any branch runs.
        if (TextUtils.equals(SdkPrefs.floatTag, "1")) {
            SdkPrefs.retryLimit = 4;
        } else {
            SdkPrefs.retryLimit = 1;
        }

        // When chargeState is "0", dialogs are cleared. Unless floatTag is "1" or remarkText is
        // set, the session is then reported offline and the exit listener is set without showing
        // any dialog.
        if (TextUtils.equals(SdkPrefs.chargeState, "0")) {
            DialogManager.dismissAllDialogs();
            if (!TextUtils.equals(SdkPrefs.floatTag, "1") && TextUtils.isEmpty(SdkPrefs.remarkText)){
                ReportHelper.report(context, "offline");
                Utils.setExitListener(context);
                return;
            }
            DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit, false, new TouristInstructionsDialog.CancelCallback() {
                @Override
                public void onCancelled(Context context) {
                    ReportHelper.report(SessionTimer.context, "offline");
                    Utils.setExitListener(context);
                }
            });
        } else if (TextUtils.equals(SdkPrefs.chargeState, "1")) {
            // With chargeState "1", the branches depend on whether both window values are "0" and
            // whether sdkMode is "0". This first case, with no window and no limit, only shows the
            // push dialog and starts no timer.
            if (TextUtils.equals(SdkPrefs.realNameStatus, "0") && TextUtils.equals(SdkPrefs.antiAddictionStatus, "0") && TextUtils.equals(SdkPrefs.sdkMode, "0")) {
                DialogManager.showPushDialog(SdkPrefs.productText);
                return;
            } else if (!TextUtils.equals(SdkPrefs.realNameStatus, "0") && !TextUtils.equals(SdkPrefs.antiAddictionStatus, "0") && TextUtils.equals(SdkPrefs.sdkMode, "0")) {
                if (isWithinTimeWindow(SdkPrefs.realNameStatus, SdkPrefs.antiAddictionStatus)) {
                    // A blank remarkText, or one that Utils.isAdult accepts, gets the push dialog
                    // at once. Otherwise the remaining-time dialog comes first, and its cancel
                    // leads to the push dialog and the window check.
                    if (TextUtils.isEmpty(SdkPrefs.remarkText) || Utils.isAdult(SdkPrefs.remarkText)) {
                        DialogManager.showPushDialog(SdkPrefs.productText);
                        scheduleTimeCheck();
                    } else {
                        // Rtime is antiAddictionStatus read as a number minus the current epoch
                        // seconds, so a value 600 above the current epoch seconds gives Rtime=600.
                        Log.i("fy", "Rtime-1------>" + (Long.parseLong(SdkPrefs.antiAddictionStatus) - System.currentTimeMillis() / 1000));
                        DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=5&Rtime=" + (Long.parseLong(SdkPrefs.antiAddictionStatus) - System.currentTimeMillis() / 1000), true, new TouristInstructionsDialog.CancelCallback() {
                            @Override
                            public void onCancelled(Context context) {
                                DialogManager.showPushDialog(SdkPrefs.productText);
                                scheduleTimeCheck();//timeCheckHandler
                            }
                        });
                    }
                } else {
                    //不在时间窗口内，return
                    DialogManager.dismissAllDialogs();
                    ReportHelper.report(context, "offline");
                    DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit, false, new TouristInstructionsDialog.CancelCallback() {
                        @Override
                        public void onCancelled(Context context) {
                            Utils.setExitListener(context);
                        }
                    });
                }
                // This window-only branch never starts the tick; the ten-second window check is
                // its only timer.
                return;
            } else if (TextUtils.equals(SdkPrefs.realNameStatus, "0") && TextUtils.equals(SdkPrefs.antiAddictionStatus, "0") && !TextUtils.equals(SdkPrefs.sdkMode, "0")) {
                // Here sdkMode is the limit in seconds. Because elapsedSeconds carries over, a
                // limit of 3600 with 3700 already elapsed blocks at once.
                timeLimit = Integer.parseInt(SdkPrefs.sdkMode);
                if (elapsedSeconds >= timeLimit) {
                    DialogManager.dismissAllDialogs();
                    ReportHelper.report(context, "offline");
                    DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit, false, new TouristInstructionsDialog.CancelCallback() {
                        @Override
                        public void onCancelled(Context context) {
                            Utils.setExitListener(context);
                        }
                    });
                    return;
                } else {
                    if (TextUtils.isEmpty(SdkPrefs.remarkText) || Utils.isAdult(SdkPrefs.remarkText)) {
                        DialogManager.showPushDialog(SdkPrefs.productText);
                    } else {
                        // The remaining time is the limit minus the elapsed count, for example
                        // 3600 - 1000 = 2600.
                        Log.i("fy", "Rtime-2------>" + (timeLimit - elapsedSeconds));
                        DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=5&Rtime=" + (timeLimit - elapsedSeconds), true, new TouristInstructionsDialog.CancelCallback() {
                            @Override
                            public void onCancelled(Context context) {
                                DialogManager.showPushDialog(SdkPrefs.productText);
                            }
                        });
                    }
                }
            } else if (!TextUtils.equals(SdkPrefs.realNameStatus, "0") && !TextUtils.equals(SdkPrefs.antiAddictionStatus, "0") && !TextUtils.equals(SdkPrefs.sdkMode, "0")) {
                // Both a window and a limit apply here, so the remaining time shown is whichever
                // of the two runs out first.
                timeLimit = Integer.parseInt(SdkPrefs.sdkMode);
                if (isWithinTimeWindow(SdkPrefs.realNameStatus, SdkPrefs.antiAddictionStatus)) {
                    if (elapsedSeconds >= timeLimit) {
                        DialogManager.dismissAllDialogs();
                        ReportHelper.report(context, "offline");
                        DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit, false, new TouristInstructionsDialog.CancelCallback() {
                            @Override
                            public void onCancelled(Context context) {
                                Utils.setExitListener(context);
                            }
                        });
                        return;
                    } else {
                        if (TextUtils.isEmpty(SdkPrefs.remarkText) || Utils.isAdult(SdkPrefs.remarkText) || !isWithinTimeWindow(SdkPrefs.realNameStatus, SdkPrefs.antiAddictionStatus) || elapsedSeconds >=timeLimit) {
                            DialogManager.showPushDialog(SdkPrefs.productText);
                        } else {
                            long timeRemaining = Long.parseLong(SdkPrefs.antiAddictionStatus) - System.currentTimeMillis() / 1000;
                            long timeRemaining2 = timeLimit - elapsedSeconds;
                            // With 900 seconds left by the window value but 600 left of the limit,
                            // Rtime=600.
                            if (timeRemaining > timeRemaining2){
                                timeRemaining = timeRemaining2;
                            }
                            Log.i("fy", "Rtime-3------>"+timeRemaining);
                            DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=5&Rtime="+timeRemaining, true, new TouristInstructionsDialog.CancelCallback() {
                                @Override
                                public void onCancelled(Context context) {
                                    DialogManager.showPushDialog(SdkPrefs.productText);
                                }
                            });
                        }
                    }
                }else{
                    DialogManager.dismissAllDialogs();
                    ReportHelper.report(context, "offline");
                    DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit,false, new TouristInstructionsDialog.CancelCallback() {
                        @Override
                        public void onCancelled(Context context) {
                            Utils.setExitListener(context);
                        }
                    });
                    return;
                }
            } else {
                // Mixed cases, where only one of the two window values is "0", start no timer and
                // show nothing.
                return;
            }
            // Reached only from the two branches that have a limit not yet used up. A chargeState
            // other than "0" or "1" does nothing at all.
            startTick();
        }
    }

    private static void scheduleTimeCheck() {
        // The check repeats every ten seconds while the window holds. On leaving the window, it
        // reports offline, shows the blocking dialog and stops rescheduling.
        timeCheckTask = new Runnable() {
            public void run() {
                if (isWithinTimeWindow(SdkPrefs.realNameStatus, SdkPrefs.antiAddictionStatus)) {
                    Log.i("fy", "-------时间内-----");
                    timeCheckHandler.postDelayed(timeCheckTask, 10000);
                } else {
                    Log.i("fy", "-------时间外-----");
                    DialogManager.dismissAllDialogs();
                    ReportHelper.report(context, "offline");
                    DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit, false, new TouristInstructionsDialog.CancelCallback() {
                        @Override
                        public void onCancelled(Context context) {
                            Utils.setExitListener(context);
                        }
                    });
                    // The task was not reposted in this branch, so this only clears anything still
                    // queued.
                    cancelTimeCheck();
                }
            }
        };
        timeCheckHandler.postDelayed(timeCheckTask, 10000);
    }

    static boolean isWithinTimeWindow(String start, String end) {
        // Both strings go through Utils.formatHour and Utils.formatMinute and are parsed with
        // Integer.parseInt, so a result that is not digits throws NumberFormatException to the
        // caller.
        int startHour = Integer.parseInt(Utils.formatHour(start));
        int startMin = Integer.parseInt(Utils.formatMinute(start));
        int endHour = Integer.parseInt(Utils.formatHour(end));
        // One is taken off the end minute, so an end time of 22:00 reaches Utils.isInTimeRange as
        // hour 22, minute -1.
        int endMin = Integer.parseInt(Utils.formatMinute(end)) - 1;
        return Utils.isInTimeRange(startHour, startMin, endHour, endMin);
    }

    public static void startHeartbeat() {
        // When heartbeatOpen is "0", the loop is disabled entirely, including the first request.
        if (TextUtils.equals(SdkPrefs.heartbeatOpen, "0")) {
            return;
        }
        // One request goes out at once, and its response and failure are both ignored.
        SdkApiRequests.getInstance().requestHeartbeat(context, new StringCallback() {
            @Override
            public void onResponse(String response) {

            }
            @Override
            public void onFailure(int statusCode, String errorMessage) {

            }
        });
        heartbeatTask = new Runnable() {
            public void run() {
                SdkApiRequests.getInstance().requestHeartbeat(context, new StringCallback() {
                    @Override
                    public void onResponse(String response) {
                    }
                    @Override
                    public void onFailure(int statusCode, String errorMessage) {
                    }
                });
                // Each run reposts the task held in the static field and re-reads
                // heartbeatInterval, so a changed interval applies from the next cycle; a value of
                // 30 gives 30,000 ms.
                heartbeatHandler.postDelayed(heartbeatTask, Long.parseLong(SdkPrefs.heartbeatInterval) * 1000L);
            }
        };
        heartbeatHandler.postDelayed(heartbeatTask, Long.parseLong(SdkPrefs.heartbeatInterval) * 1000L);
    }

    public static void stopHeartbeat() {
        if (heartbeatTask != null) {
            heartbeatHandler.removeCallbacks(heartbeatTask);
        }
        // isReady is set on every call, whether or not a heartbeat task ever existed.
        SdkPrefs.isReady = true;
    }

    private static void cancelTimeCheck() {
        if (timeCheckTask != null) {
            timeCheckHandler.removeCallbacks(timeCheckTask);
        }
    }

    private static void cancelTick() {
        if (tickHandler != null && tickTask != null) {
            tickHandler.removeCallbacks(tickTask);
        }
    }

    private static void startTick() {
        // Each run checks the time window, Utils.isAdult and autoLogin, in that order. If any
        // check stops the run, it returns without reposting, so counting ends until launchSession
        // runs again.
        tickTask = new Runnable() {
            public void run() {
                // The window check applies only when both window values are non-empty.
                if (!TextUtils.isEmpty(SdkPrefs.realNameStatus) && !TextUtils.isEmpty(SdkPrefs.antiAddictionStatus) && !isWithinTimeWindow(SdkPrefs.realNameStatus, SdkPrefs.antiAddictionStatus)) {
                    Log.i("fy", "jishi---stop---Out of time------->" + elapsedSeconds);
                    DialogManager.dismissAllDialogs();
                    ReportHelper.report(context, "offline");
                    DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit, false, new TouristInstructionsDialog.CancelCallback() {
                        @Override
                        public void onCancelled(Context context) {
                            Utils.setExitListener(context);
                        }
                    });
                    return;
                }
                if (Utils.isAdult(SdkPrefs.remarkText)) {
                    Log.i("fy", "jishi---stop---BIRTHDAY------->" + elapsedSeconds);
                    return;
                }
                if (!SdkPrefs.autoLogin) {
                    Log.i("fy", "jishi---stop---switchAccount------->" + elapsedSeconds);
                    return;
                }
                elapsedSeconds++;
                Log.i("fy", "jishi----time--------->" + elapsedSeconds);
                if (elapsedSeconds % 10 == 0) {
                    // Every ten seconds the count is saved through AccountPrefs, with the user
                    // fields from SdkPrefs.userInfo and elapsedSeconds as the last argument.
                    userStore.saveAccount(SdkPrefs.userInfo.get("user"), SdkPrefs.userInfo.get("pwd"), SdkPrefs.userInfo.get("uid"), SdkPrefs.userInfo.get("time"), elapsedSeconds + "");
                    Log.i("fy", "jishi---save---------------------------->" + userStore.getOnlineTime(SdkPrefs.userInfo.get("user"), SdkPrefs.userInfo.get("time")));
                }
                // The exact match fires once, 300 seconds before the limit, so a limit of 3600
                // warns at 3300. A limit under 300, or a count that resumed past that point, never
                // matches.
                if (elapsedSeconds == timeLimit - 300) {
                    Log.i("fy", "jishi----5fen--------->" + elapsedSeconds);
                    DialogManager.dismissAllDialogs();
                    DialogManager.showAuthTipDialog(SdkPrefs.extraText+ "&txtType=3", true, new TouristInstructionsDialog.CancelCallback() {
                        @Override
                        public void onCancelled(Context context) {
                        }
                    });
                }
                // At the limit the loop ends because nothing is reposted; below it, the next tick
                // is queued one second later.
                if (elapsedSeconds >= timeLimit) {
                    DialogManager.dismissAllDialogs();
                    ReportHelper.report(context, "offline");
                    DialogManager.showAuthTipDialog(SdkPrefs.extraText + "&txtType=" + SdkPrefs.retryLimit, false, new TouristInstructionsDialog.CancelCallback() {
                        @Override
                        public void onCancelled(Context context) {
                            Utils.setExitListener(context);
                        }
                    });
                } else {
                    tickHandler.postDelayed(tickTask, 1000);
                }
            }
        };
        // The first count happens one second after start, not immediately.
        tickHandler.postDelayed(tickTask, 1000);
    }
}
