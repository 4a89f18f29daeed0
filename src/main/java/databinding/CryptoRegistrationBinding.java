/*
 * Wraps the inflated crypto_registration layout in typed fields. These cover its content
 * container, texts, the two yes/no radio groups with their buttons and warnings, the terms and
 * disclaimer texts, and the two buttons. inflate creates the tree and passes its root to bind,
 * which looks up each child from the root by id in declaration order. bind then either builds the
 * binding or throws, naming the first missing id. No included layouts are bound here, so every
 * failure names an id of this layout.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.banking.core.ui.widgets.Button;
import com.banking.nydig.R;

/**
 * Binds crypto_registration: the sign-up widget's questions, warnings, terms and buttons.
 */
public final class CryptoRegistrationBinding implements ViewBinding {
  /**
   * Private; exposed only through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up below the root by its own id, so it is a different view from rootView.
   */
  @NonNull
  public final LinearLayout contentContainer;

  @NonNull
  public final TextView subtext;

  @NonNull
  public final TextView learnMoreText;

  /**
   * Question and subtext texts are plain TextViews; any TextView subclass under these ids also
   * passes the lookup.
   */
  @NonNull
  public final TextView ageQuestion;

  @NonNull
  public final TextView ageQuestionSubtext;

  /**
   * The radio groups and their buttons are bound separately; each button is looked up from the
   * root by its own id, not read from its group.
   */
  @NonNull
  public final RadioGroup ageRadioGroup;

  @NonNull
  public final RadioButton ageYesButton;

  @NonNull
  public final RadioButton ageNoButton;

  /**
   * Warning icons are typed ImageView and their texts TextView; a view of another type under
   * either id makes bind throw ClassCastException.
   */
  @NonNull
  public final ImageView ageWarningIcon;

  @NonNull
  public final TextView ageWarningText;

  @NonNull
  public final TextView backupWithholdingQuestion;

  @NonNull
  public final TextView backupWithholdingSubtext;

  @NonNull
  public final RadioGroup backupWithholdingRadioGroup;

  @NonNull
  public final RadioButton backupWithholdingYesButton;

  @NonNull
  public final RadioButton backupWithholdingNoButton;

  @NonNull
  public final ImageView backupWithholdingWarningIcon;

  @NonNull
  public final TextView backupWithholdingWarningText;

  /**
   * termsText and signupDisclaimer are looked up after both question blocks and before the
   * buttons.
   */
  @NonNull
  public final TextView termsText;

  @NonNull
  public final TextView signupDisclaimer;

  /**
   * Both buttons use the Button widget from core.ui.widgets rather than android.widget.Button, so
   * the views under signupButton and declineButton must be that class or a subclass.
   */
  @NonNull
  public final Button signupButton;

  @NonNull
  public final Button declineButton;

  /**
   * Private and called only by bind once all twenty-one lookups have succeeded, so no field is
   * ever null.
   */
  private CryptoRegistrationBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contentContainer, @NonNull TextView subtext, @NonNull TextView learnMoreText, @NonNull TextView ageQuestion, @NonNull TextView ageQuestionSubtext, @NonNull RadioGroup ageRadioGroup, @NonNull RadioButton ageYesButton, @NonNull RadioButton ageNoButton, @NonNull ImageView ageWarningIcon, @NonNull TextView ageWarningText, @NonNull TextView backupWithholdingQuestion, @NonNull TextView backupWithholdingSubtext, @NonNull RadioGroup backupWithholdingRadioGroup, @NonNull RadioButton backupWithholdingYesButton, @NonNull RadioButton backupWithholdingNoButton, @NonNull ImageView backupWithholdingWarningIcon, @NonNull TextView backupWithholdingWarningText, @NonNull TextView termsText, @NonNull TextView signupDisclaimer, @NonNull Button signupButton, @NonNull Button declineButton) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.subtext = subtext;
    this.learnMoreText = learnMoreText;
    this.ageQuestion = ageQuestion;
    this.ageQuestionSubtext = ageQuestionSubtext;
    this.ageRadioGroup = ageRadioGroup;
    this.ageYesButton = ageYesButton;
    this.ageNoButton = ageNoButton;
    this.ageWarningIcon = ageWarningIcon;
    this.ageWarningText = ageWarningText;
    this.backupWithholdingQuestion = backupWithholdingQuestion;
    this.backupWithholdingSubtext = backupWithholdingSubtext;
    this.backupWithholdingRadioGroup = backupWithholdingRadioGroup;
    this.backupWithholdingYesButton = backupWithholdingYesButton;
    this.backupWithholdingNoButton = backupWithholdingNoButton;
    this.backupWithholdingWarningIcon = backupWithholdingWarningIcon;
    this.backupWithholdingWarningText = backupWithholdingWarningText;
    this.termsText = termsText;
    this.signupDisclaimer = signupDisclaimer;
    this.signupButton = signupButton;
    this.declineButton = declineButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root bind was given, cast to LinearLayout.
    return rootView;
  }

  @NonNull
  public static CryptoRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes are not turned into LayoutParams; pass a
    // parent to the three-argument form to keep them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CryptoRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached since attaching would make inflate return parent instead of this root;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.crypto_registration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CryptoRegistrationBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // Checks run in declaration order, so which name is reported depends on this order when
      // several children are missing.
      id = R.id.contentContainer;
      LinearLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.subtext;
      TextView subtext = ViewBindings.findChildViewById(rootView, id);
      if (subtext == null) {
        break missingId;
      }

      id = R.id.learnMoreText;
      TextView learnMoreText = ViewBindings.findChildViewById(rootView, id);
      if (learnMoreText == null) {
        break missingId;
      }

      id = R.id.ageQuestion;
      TextView ageQuestion = ViewBindings.findChildViewById(rootView, id);
      if (ageQuestion == null) {
        break missingId;
      }

      id = R.id.ageQuestionSubtext;
      TextView ageQuestionSubtext = ViewBindings.findChildViewById(rootView, id);
      if (ageQuestionSubtext == null) {
        break missingId;
      }

      // findChildViewById is generic; the cast to RadioGroup happens at this assignment, so a view
      // of another type under ageRadioGroup throws ClassCastException here.
      id = R.id.ageRadioGroup;
      RadioGroup ageRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (ageRadioGroup == null) {
        break missingId;
      }

      id = R.id.ageYesButton;
      RadioButton ageYesButton = ViewBindings.findChildViewById(rootView, id);
      if (ageYesButton == null) {
        break missingId;
      }

      id = R.id.ageNoButton;
      RadioButton ageNoButton = ViewBindings.findChildViewById(rootView, id);
      if (ageNoButton == null) {
        break missingId;
      }

      id = R.id.ageWarningIcon;
      ImageView ageWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (ageWarningIcon == null) {
        break missingId;
      }

      id = R.id.ageWarningText;
      TextView ageWarningText = ViewBindings.findChildViewById(rootView, id);
      if (ageWarningText == null) {
        break missingId;
      }

      // The backup withholding block repeats the age block's seven lookups in the same order,
      // question first.
      id = R.id.backupWithholdingQuestion;
      TextView backupWithholdingQuestion = ViewBindings.findChildViewById(rootView, id);
      if (backupWithholdingQuestion == null) {
        break missingId;
      }

      id = R.id.backupWithholdingSubtext;
      TextView backupWithholdingSubtext = ViewBindings.findChildViewById(rootView, id);
      if (backupWithholdingSubtext == null) {
        break missingId;
      }

      id = R.id.backupWithholdingRadioGroup;
      RadioGroup backupWithholdingRadioGroup = ViewBindings.findChildViewById(rootView, id);
      if (backupWithholdingRadioGroup == null) {
        break missingId;
      }

      id = R.id.backupWithholdingYesButton;
      RadioButton backupWithholdingYesButton = ViewBindings.findChildViewById(rootView, id);
      if (backupWithholdingYesButton == null) {
        break missingId;
      }

      id = R.id.backupWithholdingNoButton;
      RadioButton backupWithholdingNoButton = ViewBindings.findChildViewById(rootView, id);
      if (backupWithholdingNoButton == null) {
        break missingId;
      }

      id = R.id.backupWithholdingWarningIcon;
      ImageView backupWithholdingWarningIcon = ViewBindings.findChildViewById(rootView, id);
      if (backupWithholdingWarningIcon == null) {
        break missingId;
      }

      id = R.id.backupWithholdingWarningText;
      TextView backupWithholdingWarningText = ViewBindings.findChildViewById(rootView, id);
      if (backupWithholdingWarningText == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      id = R.id.signupDisclaimer;
      TextView signupDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (signupDisclaimer == null) {
        break missingId;
      }

      // Buttons are checked last, so a layout missing both a question and a button reports the
      // question.
      id = R.id.signupButton;
      Button signupButton = ViewBindings.findChildViewById(rootView, id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.declineButton;
      Button declineButton = ViewBindings.findChildViewById(rootView, id);
      if (declineButton == null) {
        break missingId;
      }

      // The root cast requires rootView to be a LinearLayout; any other root throws
      // ClassCastException after all lookups have passed.
      return new CryptoRegistrationBinding((LinearLayout) rootView, contentContainer, subtext, learnMoreText, ageQuestion, ageQuestionSubtext, ageRadioGroup, ageYesButton, ageNoButton, ageWarningIcon, ageWarningText, backupWithholdingQuestion, backupWithholdingSubtext, backupWithholdingRadioGroup, backupWithholdingYesButton, backupWithholdingNoButton, backupWithholdingWarningIcon, backupWithholdingWarningText, termsText, signupDisclaimer, signupButton, declineButton);
    }
    // getResourceName gives the full package:type/entry name. For example, with ageWarningIcon and
    // termsText both absent, id holds R.id.ageWarningIcon here, so only that one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
