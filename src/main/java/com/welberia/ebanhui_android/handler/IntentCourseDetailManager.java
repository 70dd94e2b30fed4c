/*
 * Picks which course-detail screen to open for a course and starts it, passing the course's
 * identifiers as extras. The constructor stores the context, the detail entity, crid and key, and
 * fills the list of document formats. Callers then invoke dealwithType. It branches on the islive
 * flag: live courses go to the live screen, and the rest go to handCourseType, which picks the
 * audio, no-content, office-document or video screen from the type string.
 */
package com.welberia.ebanhui_android.handler;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.privomex.android.entity.CourseDetailEntity;
import com.privomex.android.ui.CourseDetailLiveActivity;
import com.privomex.android.ui.CourseDetailVideoActivity;
import com.privomex.android.ui.NotLiveCourseDetailMp3Activity;
import com.privomex.android.ui.NotLiveCourseDetailNOContentActivity;
import com.privomex.android.ui.NotLiveCourseDetailOfficesActivity;
import com.privomex.android.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class IntentCourseDetailManager {

	private final Context content;
	private final CourseDetailEntity courseDetailEntity;
	private final String key;
	/**
	 * Formats that handCourseType sends to non-video screens; any type outside this list, null
	 * included, opens the video screen.
	 */
	private List<String> typeLists = new ArrayList<>();
	private final String crid;

	public IntentCourseDetailManager(Context content, CourseDetailEntity courseDetailEntity, String crid, String key) {
		this.content = content;
		this.courseDetailEntity = courseDetailEntity;
		this.crid = crid;
		this.key = key;
		// Must run before dealwithType, since handCourseType tests membership in typeLists.
		initCourseDocType();
	}

	/*添加试看课程所支持的格式*/
	private void initCourseDocType() {
		// Clearing first prevents duplicate entries if the list is filled again on the same
		// instance.
		typeLists.clear();
		typeLists.add("mp3");
		typeLists.add("swf");
		typeLists.add("zip");
		typeLists.add("rar");
		typeLists.add("7z");
		typeLists.add("ppt");
		typeLists.add("pptx");
		typeLists.add("pdf");
		typeLists.add("excel");
		typeLists.add("xls");
		typeLists.add("xlsx");
		typeLists.add("jpg");
		typeLists.add("gif");
		typeLists.add("png");
		typeLists.add("jpeg");
		typeLists.add("doc");
		typeLists.add("docx");
		// The empty entry lets a blank type pass the membership test and reach the no-content
		// screen instead of the video screen; a null type still fails contains.
		typeLists.add("");
		typeLists.add("ebhp");
		typeLists.add("wps");
	}

	/** 区分免费可播放课程 类型,和直播课程 跳转到不同的播放界面 */
	public void dealwithType(CourseDetailEntity courseDetailEntity) {
		// A null entity starts nothing, and an islive value other than "0" or "1" also opens no
		// screen.
		if (courseDetailEntity != null) {
			String islive = courseDetailEntity.getData().getIslive();
			if ("0".equals(islive)) {
				String type = courseDetailEntity.getData().getType();
				// Only type comes from the argument; handCourseType takes cwid, title, folderid,
				// notice and thumb from the entity given to the constructor.
				handCourseType(type);
			} else if ("1".equals(islive)) {
				LogUtils.w(" --Live_type: " + courseDetailEntity.getData().getLive_type());
				toLiveCourse(courseDetailEntity.getData().getCwid(), courseDetailEntity
								.getData().getFolderid(), courseDetailEntity.getData().getNotice(),
						courseDetailEntity.getData().getTitle());
			}
		}
	}

	/**
	 * 处理类型(用type区分)
	 */
	private void handCourseType(String type) {
		// 取出从服务器返回的值
		String cwid = courseDetailEntity.getData().getCwid();
		String title = courseDetailEntity.getData().getTitle();
		String folderid = courseDetailEntity.getData().getFolderid();
		String notice = courseDetailEntity.getData().getNotice();
		// Example: "pdf" is listed and is neither "mp3" nor empty, so it opens
		// NotLiveCourseDetailOfficesActivity; "mp4" is not listed and opens
		// CourseDetailVideoActivity.
		if (typeLists.contains(type)) {
			if ("mp3".equals(type)) {// 音频试看控制
				Intent intent1 = new Intent(content, NotLiveCourseDetailMp3Activity.class);
				intent1.putExtra("cwid", cwid);
				intent1.putExtra("key", key);
				intent1.putExtra("courseName", title);
				intent1.putExtra("notice", notice);
				intent1.putExtra("folderid", folderid);
				content.startActivity(intent1);
			} else if (TextUtils.isEmpty(type)) {// 网页和文章
				Intent intent = new Intent(content, NotLiveCourseDetailNOContentActivity.class);
				intent.putExtra("cwid", cwid);
				intent.putExtra("key", key);
				intent.putExtra("notice", notice);
				intent.putExtra("folderid", folderid);
				intent.putExtra("courseName", title);
				content.startActivity(intent);
			} else {
				Intent intent = new Intent(content, NotLiveCourseDetailOfficesActivity.class);
				intent.putExtra("cwid", cwid);
				intent.putExtra("key", key);
				intent.putExtra("notice", notice);
				intent.putExtra("folderid", folderid);
				intent.putExtra("courseName", title);
				content.startActivity(intent);
			}
		} else {// 视频试看课程
			Intent intent2 = new Intent(content, CourseDetailVideoActivity.class);
			intent2.putExtra("cwid", cwid);
			intent2.putExtra("key", key);
			intent2.putExtra("notice", notice);
			intent2.putExtra("folderid", folderid);
			intent2.putExtra("courseName", title);
			// Among the non-live screens only the video screen also receives crid.
			intent2.putExtra("crid", crid);
			String thumb = courseDetailEntity.getData().getThumb();
			// ism3u8 is "1" whenever thumb is non-empty and "0" otherwise; no other field decides
			// it.
			if (TextUtils.isEmpty(thumb)) {
				intent2.putExtra("ism3u8", "0");
			} else{
				intent2.putExtra("ism3u8", "1");
			}
			content.startActivity(intent2);
		}
	}

	/** 点击直播课跳转到课程详情页面 */
	private void toLiveCourse(String cwid, String folderid, String notice, String courseName) {
		Intent intent = new Intent(content, CourseDetailLiveActivity.class);
		intent.putExtra("cwid", cwid);
		intent.putExtra("folderid", folderid);
		intent.putExtra("notice", notice);
		intent.putExtra("courseName", courseName);
		intent.putExtra("key", key);
		intent.putExtra("crid", crid);
		content.startActivity(intent);
	}
}
