/*
 * Sends report requests for stories, feed items and comments on behalf of a fragment, through a
 * BaseService2 that posts to "/report/add". showActionSheet stores the target and shows a sheet
 * whose button 0 is report, and a click on it calls report; callers can also call report directly.
 * The target type and id are state shared between the sheet and the request, and each call
 * overwrites them. A delegate lasts for one sheet only and sees the sheet before it is shown and
 * any click that is neither cancel nor report. report uses the request task, which onDestroy sets
 * to null.
 */
package com.elderia.android.mvc.activity.common;

import com.obdaza.android.mvc.view.widget.LasqueActionSheet;
import com.obdaza.android.mvc.view.widget.LasqueProgressHub;
import com.loopj.android.http.RequestHandle;
import com.elderia.android.R;
import com.elderia.android.common.cache.ApiParams;
import com.elderia.android.common.cache.ApiResponse;
import com.elderia.android.common.cache.BaseService2;
import com.elderia.android.common.api.OrderBaseApi;
import com.elderia.android.common.api.StoryApi;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.ElderiaFragmentPartial;
import com.elderia.android.mvc.view.widget.ElderiaActionSheet;

public class ReportFragmentPartial extends ElderiaFragmentPartial implements LasqueActionSheet.OnActionSheetClickDelegate
{
	public enum ReportType
	{
		/**
		 * Each type carries the string resource used as the sheet title.
		 */
		StoryType(R.string.report_type_story_title), NewsType(R.string.report_type_news_title), CommentType(R.string.report_type_comment_title);

		private int titleId;

		private ReportType(int titleId)
		{
			this.titleId = titleId;
		}

		public final int getTitleId()
		{
			return titleId;
		}
	}

	/******************************* ReportFragmentPartialDelegate *******************************/

	public interface ReportFragmentPartialDelegate
	{
		/**
		 * Receives the sheet before it is shown, together with the target being reported.
		 */
		void onReportWillShow(LasqueActionSheet actionSheet, ReportType reportType, long targetId);

		/**
		 * Receives any click that is neither cancel nor the report button at index 0.
		 */
		void onReportOtherResult(LasqueActionSheet actionSheet, int index, ReportType reportType, long targetId);
	}

	/*****************************************************************************************/

	private ReportFragmentPartialDelegate	delegate;

	/******************************* ActionSheet Options *******************************/
	ReportType								reportType;
	/**
	 * reportType and reportId are written by setTarget and read when the request is built in run.
	 */
	long									reportId;

	/**
	 * buildParams returns null; run builds the parameters itself from the stored target.
	 */
	private BaseService2					reportTask				= new BaseService2()
																	{
																		@Override
																		protected ApiParams buildParams()
																		{
																			return null;
																		}

																		@Override
																		public void ok(ApiResponse response)
																		{
																			// Success only changes the hub title, for a value of
																			// 1000.
																			LasqueProgressHub.setTitle(R.string.report_success, 1000L);
																		}

																		@SuppressWarnings("unchecked")
																		@Override
																		public RequestHandle run()
																		{
																			// With no type stored, no request is made and run
																			// returns null.
																			if (reportType == null) return null;

																			switch (reportType)
																			{
																			case NewsType:
																				// Feed items go through OrderBaseApi with target
																				// "feed"; stories and comments go through StoryApi
																				// with targets "story" and "topic".
																				return ((OrderBaseApi) api()).postRequest("/report/add", new ApiParams("target_id", (long) reportId, "target", "feed"), true, this);
																			case StoryType:
																				return ((StoryApi) api()).postRequest("/report/add", new ApiParams("target_id", (long) reportId, "target", "story"), true, this);
																			case CommentType:
																				return ((StoryApi) api()).postRequest("/report/add", new ApiParams("target_id", (long) reportId, "target", "topic"), true, this);
																			default:
																				break;
																			}

																			return null;
																		}
																	};

	public ReportFragmentPartial(ElderiaFragment fragment)
	{
		super(fragment);
		// The hub is handled by hand: report shows it with hubShow just before running the task.
		reportTask.setManualHub(true);
	}

	private boolean setTarget(ReportType type, long value)
	{
		reportType = type;
		reportId = value;
		// The fields are written even when invalid; a target is valid only with a type and an id
		// of 1 or more, so id 0 fails.
		return reportType != null && reportId >= 1;
	}

	public void showActionSheet(ReportType type, long value)
	{
		showActionSheet(type, value, null);
	}

	public void showActionSheet(ReportType type, long value, ReportFragmentPartialDelegate delegate)
	{
		showActionSheet(type, value, delegate, true);
	}

	public void showActionSheet(ReportType type, long value, ReportFragmentPartialDelegate delegate, boolean startWithTitle)
	{
		this.delegate = delegate;
		// The delegate is stored before the check, so it stays set even when the target is invalid
		// and no sheet is shown.
		if (!setTarget(type, value)) return;
		ElderiaActionSheet sheet = ElderiaActionSheet.ins(getFragmentActivity());

		// When startWithTitle is false, 0 is passed for the title.
		sheet.init((startWithTitle) ? type.getTitleId() : 0, R.string.cancel, 0, new int[] { R.string.report_button });
		// The only added button is report, at index 0, marked destructive.
		sheet.destructiveIndex = 0;
		if (this.delegate != null)
		{
			this.delegate.onReportWillShow(sheet, type, value);
		}
		sheet.showInView(this);
	}

	/******************************* OnActionSheetClickDelegate *******************************/

	@Override
	public void onActionSheetClicked(LasqueActionSheet sheet, int index)
	{
		if (sheet.cancelIndex == index)
		{
			// Cancel clears the delegate, so it is not reused by a later sheet.
			delegate = null;
			return;
		}
		switch (index)
		{
		case 0:
			report(reportType, reportId);
			break;

		default:
			if (delegate != null)
			{
				delegate.onReportOtherResult(sheet, index, reportType, reportId);
			}
			break;
		}
		// Cleared after any click, so a delegate belongs to one sheet only.
		delegate = null;
	}

	@Override
	public void onDestroy()
	{
		reportTask = null;
		delegate = null;
		super.onDestroy();
	}

	/******************************* Report *******************************/

	public void report(ReportType type, long value)
	{
		// An invalid target shows no hub and sends no request.
		if (!setTarget(type, value)) return;
		this.hubShow(R.string.report_requesting);
		reportTask.run();
	}
}
