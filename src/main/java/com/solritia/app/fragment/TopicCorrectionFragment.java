/*
 * Shows a topic's text in an editable field, with a comment field and a "perfect" checkbox, for
 * the host to read back through getContent, getComment and isPerfect. The topic is looked up in
 * TopicRegistry by the id that newInstance stores in the arguments. onCreate must set it before
 * onViewCreated copies its content into the field. Any edit to the content unchecks the checkbox,
 * and the checkbox label turns red when checked and gray otherwise. The keyboard helpers use the
 * input method service fetched in onCreate.
 */
package com.solritia.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.solritia.app.solritia.R;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;

public class TopicCorrectionFragment extends BaseFragment implements TextWatcher, CompoundButton.OnCheckedChangeListener {
	private EditText contentEdit;
	private EditText commentEdit;
	private CheckBox perfectCheck;
	private Topic topic;
	private InputMethodManager inputMethodManager;
	private CoordinatorLayout coordinatorLayout;

	/**
	 * Stores the id under the key that onCreate reads, so a recreated fragment finds the same
	 * topic.
	 */
	public static TopicCorrectionFragment newInstance(String topicId) {
		TopicCorrectionFragment fragment;
		Bundle bundle;

		fragment = new TopicCorrectionFragment();
		bundle = new Bundle();
		bundle.putString("IntentTopicId", topicId);
		fragment.setArguments(bundle);

		return fragment;
	}

	public TopicCorrectionFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Without arguments, neither topic nor inputMethodManager is set, and the view and
		// keyboard methods that use them cannot work.
		if (getArguments() != null) {
			String topicId = getArguments().getString("IntentTopicId");
			topic = TopicRegistry.getInstance().getTopic(topicId);
			inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_tutor_topic_correction, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.mainCl);
		contentEdit = (EditText) view.findViewById(R.id.edit_content);
		contentEdit.setText(topic.content);
		// The listener is added after setText, so the initial fill does not run afterTextChanged
		// and does not reach perfectCheck, which is only found two lines later.
		contentEdit.addTextChangedListener(this);
		commentEdit = (EditText) view.findViewById(R.id.commentEt);
		perfectCheck = (CheckBox) view.findViewById(R.id.chk_perfect);
		perfectCheck.setOnCheckedChangeListener(this);
	}

	@Override
	public View getRootLayout() {
		return coordinatorLayout;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		int colorResId = isChecked ? R.color.red_a : R.color.gray_n;
		buttonView.setTextColor(getResources().getColor(colorResId));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit clears a checked box. setChecked then calls onCheckedChanged, which turns the
		// label back to gray.
		if (isPerfect()) {
			perfectCheck.setChecked(false);
		}
	}

	public boolean isPerfect() {
		return perfectCheck.isChecked();
	}

	public String getContent() {
		return contentEdit.getText().toString();
	}

	public String getComment() {
		return commentEdit.getText().toString();
	}

	/**
	 * Needs both the manager from onCreate and the field from onViewCreated, so it only works once
	 * the view exists.
	 */
	public void showKeyboard() {
		inputMethodManager.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
	}

	public void hideKeyboard() {
		inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
	}
}
