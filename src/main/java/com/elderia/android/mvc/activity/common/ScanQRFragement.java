/*
 * After the base class handles a scan, and only when no outside QR listener is set, the scanned
 * text is read first as a QrLink for a user or group profile, and then, if that gave nothing, as a
 * ShareLink for a print preview by serial number. A match is opened modally with this screen's
 * origin fragment and the scanner is closed; other codes lead to no navigation here.
 */
package com.elderia.android.mvc.activity.common;

import com.google.zxing.Result;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.link.QrLink;
import com.elderia.android.link.ShareLink;
import com.elderia.android.mvc.activity.application.book.print.StoryBookPrintPreviewFragment;
import com.elderia.android.mvc.activity.application.profile.GroupProfileFragment;
import com.elderia.android.mvc.activity.application.profile.UserProfileFragment;
import com.elderia.android.mvc.activity.common.camera.QRCameraFragment;

public class ScanQRFragement extends QRCameraFragment
{
	@Override
	public void onQRCameraReaded(Result result)
	{
		super.onQRCameraReaded(result);

		// A set listener means the result is handled elsewhere, so nothing is opened.
		if (qrCameratListener != null) return;

		ElderiaFragment fragment = null;

		QrLink qrLink = new QrLink(result.getText());
		if (qrLink.isChecked())
		{
			switch (qrLink.getQrType())
			{
			case TypeUser:
				fragment = new UserProfileFragment().setUserId(qrLink.getTargetId());
				break;

			case TypeGroup:
				fragment = new GroupProfileFragment().setGroupId(qrLink.getTargetId());
				break;

			default:
				break;
			}
		}

		if (fragment == null)
		{
			ShareLink shareLink = new ShareLink(result.getText());
			if (shareLink.isChecked())
			{
				switch (shareLink.getPreviewType())
				{
				case TypePreview:
					fragment = new StoryBookPrintPreviewFragment().setSn(shareLink.getSerialNumber());
					break;

				default:
					break;
				}
			}
		}

		if (fragment != null)
		{
			fragment.setOriginFragment(getOriginFragment());
			this.pushModalNavigationActivity(fragment);
			dismissActivityWithAnim();
		}
	}
}
