/*
 * Takes a link string from the "uri" extra and decides what to do with it. SMS verification links
 * go to SmsDispatcher. An email verification code of 10 from a logged-in user triggers a user-info
 * refresh. Share and story links become a BaseLink stored in the static currentContentLink. If the
 * app is running, getHanlderFragment turns that stored link into a screen pushed at once;
 * otherwise the launch intent starts the app and the link stays stored for a later getContentLink
 * call.
 */
package com.elderia.android.mvc.activity.common.entry;

import android.content.Intent;

import com.elderia.android.R;
import com.elderia.android.common.cache.UserManager;
import com.elderia.android.common.mvc.activity.ElderiaFragment;
import com.elderia.android.common.mvc.activity.ElderiaFragmentActivity;
import com.elderia.android.link.BaseLink;
import com.elderia.android.link.EmailVerifyLink;
import com.elderia.android.link.IdLink;
import com.elderia.android.link.ShareLink;
import com.elderia.android.link.SmsVerifyLink;
import com.elderia.android.mvc.activity.application.book.print.StoryBookPrintPreviewFragment;
import com.elderia.android.mvc.activity.guide.ElderiaEntryActivity;
import com.elderia.android.mvc.activity.story.StoryDetailFragment;
import com.elderia.android.receiver.SmsDispatcher;

public class ReceiveEntryActivity extends ElderiaFragmentActivity {

    public static final int layoutId = R.layout.common_entry_activity;

    /**
     * Holds at most one pending link; being static, it outlives this activity, which always
     * finishes in initView.
     */
    private static BaseLink currentContentLink;

    public ReceiveEntryActivity() {
        super.initActivity();
        setRootView(layoutId, 0);
    }

    /**
     * Read and clear: the link is handed out once, and any later call returns null until a new
     * link is stored.
     */
    public static BaseLink getContentLink() {
        BaseLink link = currentContentLink;
        currentContentLink = null;
        return link;
    }

    /**
     * Consumes the pending link. A ShareLink yields a print-preview screen for its serial number
     * only when its preview type is TypePreview, and an IdLink yields a story detail screen for
     * its target id. Any other link, or a share link of another preview type, yields null and the
     * link is still gone.
     */
    public static ElderiaFragment getHanlderFragment() {
        BaseLink link = getContentLink();
        if (link == null) return null;

        ElderiaFragment fragment = null;
        if (link instanceof ShareLink) {
            ShareLink slink = (ShareLink) link;
            if (slink.getPreviewType() == ShareLink.PreviewType.TypePreview) {
                StoryBookPrintPreviewFragment activity = new StoryBookPrintPreviewFragment();
                activity.setSn(slink.getSerialNumber());
                fragment = activity;
            }
        } else if (link instanceof IdLink) {
            StoryDetailFragment activity = new StoryDetailFragment();
            activity.setStoryId(((IdLink) link).getTargetId());
            fragment = activity;
        }

        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();

        boolean finish = false;

        String link = getIntent().getStringExtra("uri");

        if (SmsVerifyLink.matchesPattern(link, "elderia://app/sms/valid/[0-9]{6}")) {
            SmsDispatcher.INSTANCE.dispatchUri(link);
            finish = true;
        } else if (new EmailVerifyLink(link).getCode() == 10
                && UserManager.isLoggedIn()) {
            UserManager.instance.refreshUserInfo();
            finish = true;
        }

        if (!finish) {
            // do/while(false) lets each break skip straight to the launch step when no content
            // link can be built or it fails isChecked.
            do {
                BaseLink contentLink = null;
                String tagId = getIntent().getStringExtra("tagId");

                // Two share forms are accepted: an elderia book link with an optional
                // six-character suffix, or an http "/b/t?sn=" link. Any NFC tag id is passed
                // along; it is null when the extra is absent.
                if (ShareLink.matchesPattern(link,
                        "elderia://[^/]+/book/[^/]+/[0-9a-zA-Z]+(/[^/]{6})?")
                        || ShareLink.matchesPattern(link, "http://[^/]+/b/t\\?sn=[0-9a-zA-Z]+")) {
                    contentLink = new ShareLink(link, tagId);
                } else if (IdLink.matchesPattern(link, "elderia://[^/]+/story/[0-9]+(/[^/]{6})?")) {
                    contentLink = new IdLink(link, tagId);
                }

                if (contentLink == null || !contentLink.isChecked()) break;
                currentContentLink = contentLink;

                // When the app is running and a screen can be built, it is pushed and the method
                // returns before the launch step.
                if (ElderiaEntryActivity.appRuning()) {
                    ElderiaFragment hanlderFragment = getHanlderFragment();
                    if (hanlderFragment != null) {
                        pushModalNavigationActivity(hanlderFragment);
                        finish();
                        return;
                    }
                }

            } while (false);
        }

        // When the app is not running, the launch intent starts it, and currentContentLink stays
        // set for code that calls getContentLink.
        if (!ElderiaEntryActivity.appRuning()) {
            Intent intent = context.getLaunchIntent();
            startActivity(intent);
        }

        finish();
    }

}
