/*
 * Parses a topic and its tutor corrections from server JSON into a mostly immutable model. The
 * JSON constructor fills every field from optional keys with defaults. It builds the corrections
 * through CorrectedText, sorts them with TopicDateComparator, and wraps them and the advanced
 * options as unmodifiable collections. A second constructor builds a placeholder with state Extra
 * and null collections, so callers use the count and has-methods that treat null as empty.
 */
package com.solritia.app.topic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.solritia.app.util.DateUtils;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Topic {
	public static class Owner {
		public final long id;
		public final String username;
		public final String role;

		/**
		 * Uses the strict getters, so a missing id, username or role throws JSONException, and the
		 * Topic constructor passes it on to its caller.
		 */
		Owner(final JSONObject o) throws JSONException {
			id = o.getLong("id");
			username = o.getString("username");
			role = o.getString("role");
		}
	}

	public enum TopicType {
		NomalTopic(0),
		SampleTopic(1);

		private final int value;

		private TopicType(final int value) {
			this.value = value;
		}
	};

	/**
	 * Each constant's value equals its position. parseState never returns Extra; only the
	 * placeholder constructor uses it.
	 */
	public static enum TopicState {
		WaitingForTutor(0),
		Correcting(1),
		Corrected(2),
		Accepted(3),
		Rejected(4),
		ReopenedForTutor(5),
		Decline(6),
		Extra(7),
		;
		private final int value;

		private TopicState(final int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	};

	/**
	 * Matches exact lowercase strings. Anything else, including null, "" or "extra", becomes
	 * WaitingForTutor.
	 */
	public static TopicState parseState(final String value) {
		if ("correcting".equals(value)) {
			return TopicState.Correcting;
		} else if ("corrected".equals(value)) {
			return TopicState.Corrected;
		} else if ("accepted".equals(value)) {
			return TopicState.Accepted;
		} else if ("rejected".equals(value)) {
			return TopicState.Rejected;
		} else if ("reopened".equals(value)) {
			return TopicState.ReopenedForTutor;
		} else if ("declined".equals(value)) {
			return TopicState.Decline;
		}
		return TopicState.WaitingForTutor;
	}

	public final TopicState state;

	public Owner owner;

	public final String topicId;
	public final String comment;
	public final String content;
	public final int contentLength;
	public final int characterLevel;
	public final float cost;
	public final String createdAt;
	public final String updatedAt;

	public final List<CorrectedText> correctedTexts;
	public final Map<String, Integer> advancedOptions;
	public final int expiresIn;
	public final int purpose, tone;
	public final TopicType type;

	private JSONObject json;

	public Topic(JSONObject o) throws JSONException {
		json = o;

		topicId = o.optString("id");

		comment = optStringOrEmpty(o, "comment");

		content = StringUtils.replace(o.optString("content"), "\\n", "\n");
		
		// Counted after unescaping, so a literal "a\\nb" of four characters gives a length of 3.
		contentLength = StringUtils.length(content);
		characterLevel = o.optInt("character_level");

		state = parseState(o.optString("state"));

		// optDouble returns NaN when "cost" is missing or not a number.
		cost = (float) o.optDouble("cost");

		createdAt = o.optString("created_at");

		updatedAt = o.optString("updated_at");

		expiresIn = o.optInt("expires_in", 0);

		// Without an "owner" key, owner stays null.
		if (o.has("owner")) {
			owner = new Owner(o.getJSONObject("owner"));
		}

		final JSONArray correctedJson = o.optJSONArray("corrected_texts");
		final List<CorrectedText> texts = new ArrayList<CorrectedText>();
		// The loop condition also covers a missing array, which leaves the list empty. A
		// non-object element throws JSONException.
		for (int index = 0; correctedJson != null && index < correctedJson.length(); ++index) {
			final JSONObject correctedText = correctedJson.getJSONObject(index);
			texts.add(new CorrectedText(correctedText));
		}
		// Sorted before wrapping, so the list order is newest first and cannot be changed
		// afterwards.
		Collections.sort(texts, new TopicDateComparator(this));
		correctedTexts = Collections.unmodifiableList(texts);

		final JSONObject options = o.optJSONObject("advanced_options");
		final Map<String, Integer> opts = new HashMap<String, Integer>();
		if (options != null) {
			final Iterator<String> keys = options.keys();
			while (keys.hasNext()) {
				final String key = keys.next();
				// A value that is not a number is stored as 0.
				opts.put(key, options.optInt(key));
			}
		}

		advancedOptions = Collections.unmodifiableMap(opts);

		final String type = o.optString("type");
		if (type != null && "sample".equals(type)) {
			this.type = TopicType.SampleTopic;
		} else {
			this.type = TopicType.NomalTopic;
		}

		// -1 stands for an absent purpose or tone.
		purpose = o.optInt("purpose", -1);

		tone = o.optInt("tone", -1);

	}

	/**
	 * Placeholder topic: owner and both collections are null, and contentLength is 0 whatever
	 * content is passed.
	 */
	public Topic(final String topicId, final String content) {
		this.topicId = topicId;
		this.content = content;
		contentLength = 0;
		characterLevel = 0;
		comment = "";
		state = TopicState.Extra;
		type = TopicType.NomalTopic;

		cost = 0;

		createdAt = "";

		updatedAt = "";

		correctedTexts = null;

		advancedOptions = null;
		expiresIn = 0;

		purpose = -1;
		tone = -1;

	}

	public boolean hasCorrectedText(final int i) {
		// i must be below the count. The count check only guards a missing or empty list.
		return getCorrectedTextCount() > 0 && correctedTexts.get(i) != null;
	}

	/**
	 * Gives 0 for the placeholder's null list, so callers can loop without a null check.
	 */
	public int getCorrectedTextCount() {
		return correctedTexts == null ? 0 : correctedTexts.size();
	}

	/**
	 * Returns null when the topic has no corrections. Through hasCorrectedText, it needs the same
	 * index bound.
	 */
	public CorrectedText getCorrectedText(final int i) {
		return hasCorrectedText(i) ? correctedTexts.get(i) : null;
	}

	/**
	 * False both for the placeholder's null map and for an empty parsed map.
	 */
	public boolean hasAdvancedOptions() {
		return advancedOptions != null && advancedOptions.size() > 0;
	}

	public Date getCreatedDate() {
		return DateUtils.parseDate(createdAt);
	}

	public String getContent() {
		return content;
	}

	public boolean hasMultipleCorrections() {
		return getCorrectedTextCount() > 1;
	}

	/**
	 * Always 1 for every topic.
	 */
	public static int getBaseRowCount() {
		return 1;
	}

	public TopicType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "Topic [topicId=" + topicId + ", comment=" + comment + ", content=" + content + ", state=" + state + ", cost=" + cost + ", createdAt=" + createdAt
				+ ", updatedAt=" + updatedAt + ", correctedTexts=" + correctedTexts + "]";
	}

	// A key present with a null value yields "".
	private static String optStringOrEmpty(JSONObject o, String key) {
		return o.has(key)&&o.isNull(key) ? "" : o.optString(key);
	}
}
