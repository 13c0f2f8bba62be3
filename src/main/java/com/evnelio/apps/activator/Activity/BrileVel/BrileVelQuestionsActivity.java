/*
 * Asks the user the controller's questions for the current serial number before an upgrade, then
 * sends them to the processing screen with either the pre-upgrade step skipped or the upgrade
 * started now. onCreate loads the questions and setupViews builds one SingleChoiceLayout per
 * question with its default answer preselected. Each selection updates selectedAnswers and then
 * updateContinueButton, which asks BrileVelController.checkAnswers whether the skip-upgrade button
 * may be enabled. The two paths set ProcessingActivity's static iraSkipped and cbuSkipped flags to
 * opposite values just before launching it. The skip path first goes through a confirmation
 * dialog, which can bring the user back here.
 */
package com.evnelio.apps.activator.Activity.BrileVel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evnelio.apps.activator.Activity.ProcessingActivity;
import com.evnelio.apps.activator.Activity.SetAppBaseActivity;
import com.evnelio.common.utils.AppLogger;

import brileVel.Answer;
import brileVel.BrileVelController;
import brileVel.Question;

import localization.TranslationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import core.AppContext;
import app.activation.ColorIds;

import activator.dialogs.MessageDialog;

import app.activation.SetAppSession;


import translations.SetAppKmmTranslationsKeys;
import translations.TranslationManagerKmm;

import app.resources.ResourceIdsPrimary;
import app.resources.ResourceIdsSecondary;

public class BrileVelQuestionsActivity extends SetAppBaseActivity {

    private Button skipUpgradeButton;
    private Button upgradeNowButton;

    private LinearLayout questionsLayout;
    private LinearLayout loadingLayout;
    private List<Question> questions;
    /**
     * Maps question id to the chosen option text, and holds at most one answer per question.
     */
    private HashMap<String, String> selectedAnswers = new HashMap<>();

    /**
     * Sends the current answer set to the controller and uses the result to enable or grey out the
     * skip-upgrade button, with the divider color when answers are incomplete and the enabled
     * color when they are complete. Passing null for questionId re-checks the existing answers
     * without changing them. The upgrade-now button is not gated by this check.
     */
    private void updateContinueButton(String questionId, String answer) {
        SetAppSession session = SetAppSession.getInstance();
        String serialNumber = session.getSerialNumber();
        List<Answer> answers = buildAnswers(questionId, answer);
        boolean answersCompleted = BrileVelController.INSTANCE.checkAnswers(serialNumber, answers);
        if (!answersCompleted) {
            skipUpgradeButton.setEnabled(false);
            skipUpgradeButton.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_DIVIDER));
        } else {
            skipUpgradeButton.setEnabled(true);
            skipUpgradeButton.setBackgroundColor(ContextCompat.getColor(AppContext.getInstance().getContext(), ColorIds.COLOR_BUTTON_ENABLED));
        }
    }

    /**
     * Adds or replaces the answer for one question, if given, then builds one Answer per question, each with
     * a single-item list. Map order is not kept, so the list order may differ between calls.
     */
    private List<Answer> buildAnswers(String questionId, String answer) {
        if (questionId != null) {
            selectedAnswers.remove(questionId);
            selectedAnswers.put(questionId, answer);
        }
        List<Answer> answers = new ArrayList<>();
        for (String questId :  selectedAnswers.keySet()) {
            List<String> answersList = new ArrayList<>();
            answersList.add(selectedAnswers.get(questId));
            answers.add(new Answer(questId, answersList));
        }
        return answers;
    }

    private void setupViews() {
        setMenuButtonVisible(false);
        questionsLayout = findViewById(ResourceIdsPrimary.questionsLayout);
        questionsLayout.setVisibility(View.VISIBLE);
        loadingLayout = findViewById(ResourceIdsPrimary.loadingLayout);
        loadingLayout.setVisibility(View.GONE);


        String title = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Questions_Title(), null);
        TextView screenTitleTextView = findViewById(ResourceIdsPrimary.titleText);
        screenTitleTextView.setText(title);

        // When the controller returns null, no question views are added, but both buttons are
        // still set up.
        if (questions != null) {
            for (Question q : questions) {
                List<String> options = new ArrayList<>();
                Integer defaultAnswer = 0;
                Integer index = 0;
                // defaultAnswer ends up as the index of the last option found in the default
                // selection. For options [A, B, C] with default [B], it is 1 and the map holds B.
                // With default [A, C] it is 2 and C overwrites A. With no match it stays 0, so the
                // first option shows as selected while the map holds no answer for that question
                // until the user picks one.
                for (String option : q.getOptions()) {
                    options.add(option);
                    if (q.getDefaultSelection().contains(option)) {
                        defaultAnswer = index;
                        selectedAnswers.put(q.getQuestionId(), option);
                    }
                    index++;
                }
                LinearLayout parent = (findViewById(ResourceIdsPrimary.questionsContainer));
                SingleChoiceLayout singleChoiceLayout = new SingleChoiceLayout(
                        this,
                        q.getQuestionId(),
                        options,
                        defaultAnswer,
                        new SingleChoiceLayout.OnOptionSelectedListener() {
                            @Override
                            public void onOptionSelected(String questionId, String value) {
                                updateContinueButton(questionId, value);

                            }
                        });
                // Detaches the view if it already has a parent, because addView throws
                // IllegalStateException for a child that has one.
                ViewGroup parentQuestion = (ViewGroup) singleChoiceLayout.getParent();
                if (parentQuestion != null) {
                    parentQuestion.removeView(singleChoiceLayout);  // Remove from old parent
                }
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                singleChoiceLayout.setLayoutParams(layoutParams);
                parent.addView(singleChoiceLayout);

            }
        }

        skipUpgradeButton = findViewById(ResourceIdsPrimary.firstButton);
        skipUpgradeButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        skipUpgradeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabled during the confirmation dialog, and turned back on by the dialog's back
                // button or by onStart.
                skipUpgradeButton.setEnabled(false);
                showConfirmationDialog();
                logging.AppLogger.EventLogger.logEvent("CBU_Question_Screen_Skip_Upgrade_Button", null);
            }
        });

        upgradeNowButton = findViewById(ResourceIdsPrimary.secondButton);
        upgradeNowButton.setText(TranslationManager.getInstance().translate("API_Activator_Continue"));
        upgradeNowButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                upgradeNowButton.setEnabled(false);
                logging.AppLogger.EventLogger.logEvent("CBU_Question_Screen_Upgrade_Now_Button", null);
                Intent processingScreenIntent = new Intent(BrileVelQuestionsActivity.this, ProcessingActivity.class);
                // Upgrade-now sets iraSkipped true and cbuSkipped false, the reverse of the
                // dialog's OK path, and the flags are set before the launch.
                ProcessingActivity.iraSkipped = true;
                ProcessingActivity.cbuSkipped = false;
                launchIntentFinishing(processingScreenIntent);
            }
        });

        String translatedSkipUpgrade = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Questions_Skip_Upgrade_Button(), null);
        String translatedUpgradeNow = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Upgrade_Now_Button(), null);

        // Replaces the Continue texts set just above with the dedicated skip-upgrade and
        // upgrade-now labels.
        skipUpgradeButton.setText(translatedSkipUpgrade);
        upgradeNowButton.setText(translatedUpgradeNow);
        setMenuButtonVisible(false);

    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIdsSecondary.cbuQuestionsLayout);

        BrileVelController controller = BrileVelController.INSTANCE;
        SetAppSession session = SetAppSession.getInstance();
        String serialNumber = session.getSerialNumber();
        // Loaded before setupViews because setupViews builds the question views and default
        // answers from this list.
        questions = controller.getQuestions(serialNumber);

        setupViews();
    }

    @Override
    protected String getScreenName() {
        return "Commissioning Before Upgrade Questions";
    }


    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (skipUpgradeButton != null) {
            // Re-checks the stored answers each time the activity becomes visible, so the skip
            // button's enabled state and color match the current answers. The null checks cover a
            // call before setupViews has assigned the buttons.
            updateContinueButton(null, null);

        }

        if (upgradeNowButton != null) {
            // Re-enables upgrade-now, which its own click handler disables, in case the user
            // returns to this screen.
            upgradeNowButton.setEnabled(true);
        }
    }

    /**
     * Closes the dialog without leaving the screen and turns the skip button back on so that it
     * can be tapped again.
     */
    private void onConfirmationBackPressed(MessageDialog dialog) {
        skipUpgradeButton.setEnabled(true);
        AppLogger.logDebug("cbu Confirmation Dialog back button tapped");
        logging.AppLogger.EventLogger.logEvent("CBU_Question_Confirmation_Dialog_Back", null);
        dialog.dismiss();
    }

    private void onConfirmationOkPressed(MessageDialog dialog) {
        AppLogger.logDebug("cbu Confirmation Dialog  ok button tapped");
        Intent processingScreenIntent = new Intent(BrileVelQuestionsActivity.this, ProcessingActivity.class);
        ProcessingActivity.iraSkipped = false;
        // Confirming the skip sets cbuSkipped true and iraSkipped false before launching the
        // processing screen.
        ProcessingActivity.cbuSkipped = true;
        launchIntentFinishing(processingScreenIntent);
        logging.AppLogger.EventLogger.logEvent("CBU_Question_Confirmation_Dialog_Ok", null);

        dialog.dismiss();
    }

    /**
     * The primary button is labelled back and calls onConfirmationBackPressed, and the secondary
     * button is labelled OK and calls onConfirmationOkPressed.
     */
    private void showConfirmationDialog() {
        String title = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Confirmation_Dialog_Title(), null);
        String body = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Confirmation_Dialog_Body(), null);
        String translatedOk = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Confirmation_Dialog_Ok_Button(), null);
        String translatedBack = TranslationManagerKmm.INSTANCE.getString(new SetAppKmmTranslationsKeys().getAPI_Activator_CBU_Confirmation_Dialog_Back_Button(), null);
        logging.AppLogger.EventLogger.logEvent("CBU_Question_Confirmation_Dialog_Show", null);
        new MessageDialog.Builder(this)
                .setTitle(title)
                .setBody(body)
                .setPrimaryText(translatedBack)
                .setSecondaryText(translatedOk)
                .setPrimaryButton(this::onConfirmationBackPressed)
                .setSecondaryButton(this::onConfirmationOkPressed)
                .show();


    }

}
