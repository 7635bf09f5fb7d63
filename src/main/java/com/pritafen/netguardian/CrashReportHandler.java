/*
 * Catches exceptions that escape a thread. When the app's send-exceptions setting is on, it builds
 * a crash text from the package version code, thread id, time, message and stack trace. It logs
 * that text through NetGuardianApp.logException and posts an alert notification titled with the
 * crash title string. In every case the exception then goes on to the handler given at
 * construction.
 */
package com.pritafen.netguardian;

import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Date;

final class CrashReportHandler implements Thread.UncaughtExceptionHandler {

	final NetGuardianService service;

    /**
     * This handler is called unconditionally at the end of uncaughtException, so it must not be
     * null.
     */
    private final Thread.UncaughtExceptionHandler previousHandler;

	CrashReportHandler(final NetGuardianService theService, final Thread.UncaughtExceptionHandler previous) {

		service = theService;

		previousHandler = previous;

	}

	@Override
	public final void uncaughtException(final Thread thread, final Throwable ex) {
		
        if (service.app.isSendExceptions()) {

            String version = "";

            try {

                int versionCode = service.getPackageManager().getPackageInfo(
                        service.getPackageName(),
                        PackageManager.GET_META_DATA).versionCode;

                version = "" + versionCode;

            } catch (PackageManager.NameNotFoundException e1) {

                e1.printStackTrace();
            }

            // The report opens with the version code, so version 12 starts it with "12". If the
            // package lookup failed, the version is empty and the report begins with the
            // uncaughtException line.
            StringBuilder crashMessage = new StringBuilder(version);

            crashMessage.append(
                    String.format("\r\nuncaughtException: Thread %d Message %s",
                            thread.getId(), ex.getMessage()))
                    .append(String
                            .format("%s\r\n\r\nThread: %d\r\n\r\nMessage:\r\n\r\n%s\r\n\r\nStack Trace:\r\n\r\n%s",
                                    new Date(), thread.getId(),
                                    ex.getMessage(),
                                    Log.getStackTraceString(ex)))
                    .append("\n---------------------------------------------------------------------------\n");

            NetGuardianApp.logException(crashMessage.toString());

            final String title = service.getString(StringIds.crashTitle);

            service.showAlertNotification(title);
        }

        // hand the exception on to the previously installed handler
        previousHandler.uncaughtException(thread, ex);
		
	}

}
