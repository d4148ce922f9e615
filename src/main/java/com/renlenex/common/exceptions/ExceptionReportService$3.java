/*
 * Thread that posts an exception report with an empty token and null fields, then sleeps one
 * second.
 */
package com.renlenex.common.exceptions;

final class ExceptionReportService$3 extends Thread {

	@Override
	public final void run() {
		ExceptionReportService.sendExceptionReport("http://reports.example/services/exception.php", "", null, null, null, null, null);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
}
