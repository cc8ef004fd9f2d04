/*
 * On a notice click, posts 1003 to PayManager's handler, then dismisses PayManager's notice
 * dialog.
 */
package com.callevo.sdk;

import com.callevo.view.Noticedialog;

	final class NoticeClickListener implements Noticedialog.NoticeListener {

	    @Override
	    public void onClick(String textA) {
	    	PayManager.handler.sendEmptyMessage(1003);
	    	PayManager.noticeDialog.dismiss();   
	    }
	}
