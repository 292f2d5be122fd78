/*
 * Parses one tutor correction of a topic from server JSON. It unescapes newline sequences in the
 * text fields, keeps explicit JSON nulls for feedback and comment as Java nulls, and takes tutor
 * details from a nested "user" object. Topic builds one for each entry of its "corrected_texts"
 * array and sorts them by getCreatedAt().
 */
package com.solritia.app.topic;

import java.util.Date;

import com.solritia.app.util.DateUtils;

import org.json.JSONObject;

public class CorrectedText {
	
	public enum DetailState {
		DetailOriginal(0), 
		DetailCorrected(1), 
		DetailDiff(2), 
	    ;

		private final int value;

		private DetailState(int value) {
			this.value = value;
		}

	}
	
	private String correctedTextId;
	private int rating;
	private Topic.TopicState state;
	private String comment;
	private String feedback;
	private String content;
	private String diffText;
	private String createdAt;
	private String updatedAt;
	private String tutorUsername;
	private String tutorRole;
	private DetailState detailState;
	
	private JSONObject json;

	public CorrectedText(JSONObject o) {
        json = o;

		correctedTextId = o.optString("id");

		rating = o.optInt("rating");

		// Uses Topic's mapping, so a missing or unknown state becomes WaitingForTutor.
		state = Topic.parseState(o.optString("state"));
	
		// Defaults to false when the key is absent. The field is declared public further down.
		perfect = o.optBoolean("perfect", false);
		
		// An explicit JSON null becomes Java null instead of the string optString would return for
		// it.
		feedback = o.isNull("feedback") ? null : o.optString("feedback");
		
		comment = o.isNull("comment") ? null : o.optString("comment");
		
		content = o.optString("content");
        // The server text holds a backslash followed by 'n'. Each such pair becomes a real
        // newline, so "a\\nb" becomes two lines.
        content = content.replace("\\n", "\n");

		diffText = o.optString("diff_text");
        diffText = diffText.replace("\\n", "\n");

		createdAt = o.optString("created_at");
		
		updatedAt = o.optString("updated_at");
		
		// With no "user" object, tutorUsername and tutorRole stay null.
		JSONObject u = o.optJSONObject("user");
		
		if (u != null) {
			tutorUsername = u.optString("username");
			tutorRole = u.optString("role");
		}
	}

	public String getCorrectedTextId() {
		return correctedTextId;
	}

	public int getRating() {
		return rating;
	}

	public Topic.TopicState getState() {
		return state;
	}

	public boolean perfect;

	public String getComment() {
		return comment;
	}

	public String getContent() {
		return content;
	}

	public String getTutorUsername() {
		return tutorUsername;
	}

	/**
	 * Parses the stored string on every call. TopicDateComparator calls this once per comparison.
	 */
	public Date getCreatedAt() {
	
		return DateUtils.parseDate(createdAt);
	}

	public String getFeedback() {
		return feedback;
	}

	@Override
	public String toString() {
		return "CorrectedText [correctedTextId=" + correctedTextId + ", rating=" + rating + ", state=" + state + ", comment=" + comment + ", content=" + content
				+ ", diffText=" + diffText + ", createdAt=" + createdAt + ", updatedAt=" + updatedAt + ", tutorUsername=" + tutorUsername + ", tutorRole=" + tutorRole
				+ ", detailState=" + detailState + "]";
	}

}
