package com.callevo.common;

/**
 * CALLEVO.Questionnaire stores this statically, and a later call replaces it.
 */
public interface QuestionnaireCallbackListener {
	public void Success(String msg);

	public void fail(String msg);
}
