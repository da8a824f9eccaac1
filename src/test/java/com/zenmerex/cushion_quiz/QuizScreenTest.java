/*
 * Robolectric tests of the quiz screen opened with an i_Num extra: its texts, the video row, the
 * solution toggle, the comment list, posting comments through the nickname dialog, and the next
 * and list buttons. open() waits until the comment button's text is filled, which the tests take
 * as the quiz data having arrived.
 */
package com.zenmerex.cushion_quiz;

import static com.zenmerex.cushion_quiz.ListScreenTest.QUESTION_COLOUR;
import static com.zenmerex.cushion_quiz.ListScreenTest.SOLUTION_COLOUR;
import static com.zenmerex.cushion_quiz.ListScreenTest.picture;
import static com.zenmerex.cushion_quiz.ListScreenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import quizserver.Host;

@RunWith(RobolectricTestRunner.class)
public class QuizScreenTest {

	@Rule
	public final Host host = new Host();

	/**
	 * The quiz number travels as the string extra i_Num, the same key the list screen's intents
	 * carry.
	 */
	static Intent quizIntent(String num) {
		return new Intent(RuntimeEnvironment.getApplication(), QuizActivity.class).putExtra("i_Num", num);
	}

	static QuizActivity open(String num) throws Exception {
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, quizIntent(num)).setup().get();
		Host.await(() -> quiz.t_comment.length() > 0);
		return quiz;
	}

	/**
	 * Builds a fresh row view from the adapter, so rows can be checked whether or not the list has
	 * laid them out.
	 */
	static View row(QuizActivity quiz, int position) {
		return quiz.list.getAdapter().getView(position, null, quiz.list);
	}

	@Test
	public void quizScreenShowsQuiz() throws Exception {
		QuizActivity quiz = open("112");
		assertEquals("Comments [2]", quiz.t_comment.getText().toString());
		assertEquals("The answer is 7.", quiz.t_ment.getText().toString());
		// The solution text is loaded but hidden until the solve toggle is tapped.
		assertEquals(View.GONE, quiz.t_ment.getVisibility());
		assertEquals(View.VISIBLE, quiz.l_video.getVisibility());
		assertEquals(QUESTION_COLOUR, picture(quiz.w_Photo));
	}

	@Test
	public void videoRowOnlyForLongerVideoField() throws Exception {
		// Quiz 111 must hide the video row that quiz 112 shows.
		assertEquals(View.GONE, open("111").l_video.getVisibility());
	}

	@Test
	public void solutionTogglesForNumberThatCameBack() throws Exception {
		// For quiz 5000 each tap must flip the button text, the hint's visibility and the photo
		// between question and solution images.
		QuizActivity quiz = open("5000");
		assertEquals(QUESTION_COLOUR, picture(quiz.w_Photo));
		quiz.t_solve.performClick();
		assertEquals("Close Solution", quiz.t_solve.getText().toString());
		assertEquals(View.VISIBLE, quiz.t_ment.getVisibility());
		assertEquals(SOLUTION_COLOUR, picture(quiz.w_Photo));
		quiz.t_solve.performClick();
		assertEquals("Show Solution", quiz.t_solve.getText().toString());
		assertEquals(View.GONE, quiz.t_ment.getVisibility());
		assertEquals(QUESTION_COLOUR, picture(quiz.w_Photo));
	}

	@Test
	@Config(qualifiers = "ko-rKR")
	public void koreanTexts() throws Exception {
		QuizActivity quiz = open("112");
		assertEquals("의견보기 [2]", quiz.t_comment.getText().toString());
		assertEquals("정답은 7개입니다.", quiz.t_ment.getText().toString());
		assertEquals("정답확인", quiz.t_solve.getText().toString());
		quiz.t_solve.performClick();
		assertEquals("숨기기", quiz.t_solve.getText().toString());
		// Sending with an empty comment box brings up the error dialog, here with its Korean
		// title.
		quiz.comment_send.performClick();
		assertEquals("코멘트 오류", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_title));
	}

	@Test
	public void videoOpensItsAddress() throws Exception {
		QuizActivity quiz = open("112");
		quiz.t_video.performClick();
		Intent video = shadowOf(quiz).getNextStartedActivity();
		// The video opens as a plain VIEW intent on the quiz's video address.
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("https://video.example/quiz112", video.getDataString());
	}

	@Test
	public void commentsListed() throws Exception {
		QuizActivity quiz = open("112");
		quiz.t_comment.performClick();
		assertEquals(View.VISIBLE, quiz.layout_Moving.getVisibility());
		// The comment panel shows at once; the two comments arrive later.
		Host.await(() -> quiz.list.getAdapter().getCount() == 2);
		assertEquals("민수", text(row(quiz, 0), R.id.t_Nick));
		assertEquals("찾았다!", text(row(quiz, 0), R.id.t_Comment));
	}

	@Test
	public void commentPostedAfterNicknameIsSet() throws Exception {
		QuizActivity quiz = open("105");
		quiz.t_comment.performClick();
		// The row's plain text must lose the b tags but keep the ampersand.
		quiz.e_comment.setText("Nice <b>one</b> & more");
		quiz.comment_send.performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		assertEquals("NickName Setting", text(nick.getWindow().getDecorView(), R.id.dialog_title));
		((EditText) nick.findViewById(R.id.dialog_input)).setText("Tester");
		// With a nickname typed, the button must store it under Nick, close the dialog, post the
		// comment and clear the comment box.
		nick.findViewById(R.id.dialog_button).performClick();
		assertFalse(nick.isShowing());
		assertEquals("Tester", quiz.getSharedPreferences("Nick", 0).getString("Nick", null));
		Host.await(() -> quiz.list.getAdapter().getCount() == 1);
		assertEquals("Tester", text(row(quiz, 0), R.id.t_Nick));
		assertEquals("Nice one & more", text(row(quiz, 0), R.id.t_Comment));
		assertEquals("", quiz.e_comment.getText().toString());

		quiz.e_comment.setText("Again");
		quiz.comment_send.performClick();
		// Once a nickname is saved, a second send shows no new dialog and posts directly.
		assertSame(nick, ShadowDialog.getLatestDialog());
		Host.await(() -> quiz.list.getAdapter().getCount() == 2);
	}

	@Test
	public void emptyCommentAndEmptyNicknameKeepDialogs() throws Exception {
		QuizActivity quiz = open("104");
		quiz.comment_send.performClick();
		Dialog error = ShadowDialog.getLatestDialog();
		assertEquals("Comment Error", text(error.getWindow().getDecorView(), R.id.dialog_title));
		error.findViewById(R.id.dialog_button).performClick();
		assertFalse(error.isShowing());

		quiz.e_comment.setText("Hi");
		quiz.comment_send.performClick();
		Dialog nick = ShadowDialog.getLatestDialog();
		// An empty nickname leaves the dialog open and saves nothing.
		nick.findViewById(R.id.dialog_button).performClick();
		assertTrue(nick.isShowing());
		assertNull(quiz.getSharedPreferences("Nick", 0).getString("Nick", null));
	}

	@Test
	public void nextOpensAnotherQuizAndListCloses() throws Exception {
		QuizActivity quiz = open("112");
		// Next must start another quiz numbered 1..10000 and finish this one; the list button only
		// finishes the screen.
		quiz.t_next.performClick();
		Intent next = shadowOf(quiz).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), next.getComponent().getClassName());
		int num = Integer.parseInt(next.getStringExtra("i_Num"));
		assertTrue(num >= 1 && num <= 10000);
		assertTrue(quiz.isFinishing());
		QuizActivity other = open("111");
		other.t_list.performClick();
		assertTrue(other.isFinishing());
	}
}
