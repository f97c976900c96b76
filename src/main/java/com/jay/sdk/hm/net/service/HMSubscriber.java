/*
 * Provides a base RxJava subscriber for network calls, plus a lookup that turns a numeric server
 * error code into a localized message. Subclasses, such as the anonymous one in
 * BindEmailResultFragment, override onNext and onError and call super to get the logging done
 * here. The base onNext does nothing, so overriding it is the only way a result gets handled. When
 * a parsed response carries a positive error code, the subclass passes it with a Context to
 * analysisError and shows the returned text. The class holds no fields, so no state is shared
 * between calls or subscribers.
 */
package com.jay.sdk.hm.net.service;

import android.content.Context;
import android.util.Log;

import com.jay.sdk.hm.R;
import com.jay.sdk.hm.utils.HMLog;

import rx.Subscriber;

/**
 * Abstract, so callers must subclass it, usually anonymously at the call site. The type parameter
 * is whatever the Observable emits, for example Response<ResponseBody> for raw HTTP responses.
 */
public abstract class HMSubscriber<T> extends Subscriber<T> {

	/**
	 * Only logs completion. Nothing here hides dialogs or updates the UI, so subclasses that need
	 * cleanup on completion must override this.
	 */
	@Override
	public void onCompleted() {
		HMLog.i("onCompleted");
	}


	/**
	 * Logs a fixed marker and then the exception's toString, which gives the class name and
	 * message but not the stack trace. It does not rethrow or notify the user, so subclasses call
	 * super first and then do their own UI work, such as hiding a dialog and showing a toast.
	 */
	@Override
	public void onError(Throwable e) {
		HMLog.i("onError");
		HMLog.i(e.toString());

	}

	/**
	 * Empty on purpose for the base type: a subclass that calls super.onNext gets no side effect,
	 * and all result handling must live in the override.
	 */
	@Override
	public void onNext(T t) {

	}

	/**
	 * 错误码解析
	 */
	protected String analysisError(int error,Context context){
		// Starts from an empty string so that any code without a matching case, or any
		// non-positive code, returns "" rather than null. The caller decides whether an empty
		// message is shown.
		String errorMsg = "";
		// Non-positive codes skip the lookup entirely: analysisError(0, ctx) and analysisError(-1,
		// ctx) both return "". This matches the fragment, which treats error <= 0 as success.
		if (error >0){
			// Every case follows one rule: code N reads R.string.error_N, so adding a code needs
			// both a new case and a string resource with the matching name. The cases are not in
			// numeric order, which has no effect because a switch matches exact values. A repeated
			// label would fail to compile.
			switch (error){
				// Worked example: analysisError(21001, ctx) lands here and returns the text of
				// R.string.error_21001 in the context's current locale.
				case 21001:
					// The lookup is wrapped so that a failing getString, for example one that
					// throws on a missing resource or a null context, degrades to the generic
					// message instead of crashing the subscriber callback.
					try {
						errorMsg = context.getString(R.string.error_21001);
					} catch (Exception e) {
						// Logs the stack trace, then logs the context itself under the "context"
						// tag through android.util.Log rather than HMLog, so the context value
						// appears in logcat alongside the failure.
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						// Falls back to the generic R.string.error_00000. This second call sits
						// outside the try, so if it also throws, the exception propagates to the
						// caller of analysisError.
						errorMsg = context.getString(R.string.error_00000);
					}
					// The break is required. Without it, execution would fall through into the
					// next case and overwrite errorMsg with that case's string.
					break;
				case 21002:
					try {
						errorMsg = context.getString(R.string.error_21002);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21003:
					try {
						errorMsg = context.getString(R.string.error_21003);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				// There is no case for 21004, so analysisError(21004, ctx) reaches default and
				// returns "".
				case 21005:
					try {
						errorMsg = context.getString(R.string.error_21005);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21006:
					try {
						errorMsg = context.getString(R.string.error_21006);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21007:
					try {
						errorMsg = context.getString(R.string.error_21007);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21008:
					try {
						errorMsg = context.getString(R.string.error_21008);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21009:
					try {
						errorMsg = context.getString(R.string.error_21009);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				// 21010 likewise has no case and yields an empty string.
				case 21011:
					try {
						errorMsg = context.getString(R.string.error_21011);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21012:
					try {
						errorMsg = context.getString(R.string.error_21012);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				// Codes from different ranges are interleaved here (21xxx, then 50003, then
				// 31xxx). Order only matters for readability, not for which case is taken.
				case 50003:
					try {
						errorMsg = context.getString(R.string.error_50003);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;

				case 31003:
					try {
						errorMsg = context.getString(R.string.error_31003);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31004:
					try {
						errorMsg = context.getString(R.string.error_31004);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31010:
					try {
						errorMsg = context.getString(R.string.error_31010);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 24001:
					try {
						errorMsg = context.getString(R.string.error_24001);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 30007:
					try {
						errorMsg = context.getString(R.string.error_30007);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 50002:
					try {
						errorMsg = context.getString(R.string.error_50002);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 50000:
					try {
						errorMsg = context.getString(R.string.error_50000);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 50001:
					try {
						errorMsg = context.getString(R.string.error_50001);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 23002:
					try {
						errorMsg = context.getString(R.string.error_23002);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31002:
					try {
						errorMsg = context.getString(R.string.error_31002);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31005:
					try {
						errorMsg = context.getString(R.string.error_31005);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31001:
					try {
						errorMsg = context.getString(R.string.error_31001);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 50006:
					try {
						errorMsg = context.getString(R.string.error_50006);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;

				// This group is listed in descending order (33303, 33302, 33301). Each still maps
				// only to its own resource.
				case 33303:
					try {
						errorMsg = context.getString(R.string.error_33303);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 33302:
					try {
						errorMsg = context.getString(R.string.error_33302);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 33301:
					try {
						errorMsg = context.getString(R.string.error_33301);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31013:
					try {
						errorMsg = context.getString(R.string.error_31013);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31014:
					try {
						errorMsg = context.getString(R.string.error_31014);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31015:
					try {
						errorMsg = context.getString(R.string.error_31015);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 33306:
					try {
						errorMsg = context.getString(R.string.error_33306);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21201:
					try {
						errorMsg = context.getString(R.string.error_21201);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 50005:
					try {
						errorMsg = context.getString(R.string.error_50005);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31006:
					try {
						errorMsg = context.getString(R.string.error_31006);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 31007:
					try {
						errorMsg = context.getString(R.string.error_31007);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 50007:
					try {
						errorMsg = context.getString(R.string.error_50007);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;

				// 50203 is followed by a contiguous run 21202 through 21207. Each code uses the
				// same try-and-fallback shape as every case above.
				case 50203:
					try {
						errorMsg = context.getString(R.string.error_50203);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21202:
					try {
						errorMsg = context.getString(R.string.error_21202);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21203:
					try {
						errorMsg = context.getString(R.string.error_21203);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21204:
					try {
						errorMsg = context.getString(R.string.error_21204);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21205:
					try {
						errorMsg = context.getString(R.string.error_21205);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21206:
					try {
						errorMsg = context.getString(R.string.error_21206);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				case 21207:
					try {
						errorMsg = context.getString(R.string.error_21207);
					} catch (Exception e) {
						HMLog.printStackTrace(e);
						Log.i("context","context ："+context);
						errorMsg = context.getString(R.string.error_00000);
					}
					break;
				// A positive code not listed above, for example 99999, leaves errorMsg at its
				// initial "" value.
				default:
					break;

			}
		}

		// Returns either a resource string or "". It never returns null on the normal path, and
		// callers such as the fragment pass it straight to a toast.
		return errorMsg;
	}
}
