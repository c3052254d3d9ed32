/*
 * Shows a form row with a header text, a hint or value text and an arrow, filled from an optional
 * CustomFormSelectableTextHintModel. initViews inflates the multi-line or single-line layout,
 * chosen by the model's style once a model is assigned, then finds the child views and styles them
 * through setupUI. The model constructors and setupView set header and hint from the model and,
 * unless it is read-only, send clicks to the model's listener. setupView clears the children
 * before inflating again, so a new model can switch the layout.
 */
package com.velberel.nemborn_shared.components.form.elements.selectabletexthint

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.velberel.nemborn_shared.R
import com.velberel.nemborn_shared.components.form.elements.base.BaseViewContainerModel
import com.velberel.nemborn_shared.components.form.elements.base.FormElementView
import com.velberel.nemborn_shared.components.form.elements.metadata.FormViewPresentationStyle
import com.velberel.nemborn_shared.utils.style.NBStyle

class CustomFormSelectableTextHintView : FormElementView {

  private var mTvButtonText: TextView? = null
  private var mTvButtonHint: TextView? = null
  /**
   * Looked up in initViews with a non-null assertion, so either layout must contain the arrow id.
   */
  private lateinit var mIvHintArrow: ImageView

  constructor(context: Context) : super(context) {
    initViews()
  }

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initViews()
  }

  /**
   * Reading it before assignment throws, so getModel and the placeholder fallback in setButtonHint
   * need a model constructor or setupView to run first.
   */
  private lateinit var containerModel: CustomFormSelectableTextHintModel<*>

  constructor(context: Context, buttonText: String, listener: View.OnClickListener?) : super(context) {
    initViews()
    setButtonText(buttonText)
    setOnClickListener(listener)
  }

  constructor(context: Context, containerModel: CustomFormSelectableTextHintModel<*>, listener: View.OnClickListener?) : super(context) {
    // initViews runs before the model is assigned here, so this constructor always inflates the
    // multi-line layout, whatever the model's style.
    initViews()
    this.containerModel = containerModel
    val buttonText = containerModel.buttonText
    setButtonText(buttonText)
    setButtonHint(containerModel.buttonHint)
    setOnClickListener(listener)
  }

  constructor(context: Context, containerModel: CustomFormSelectableTextHintModel<*>) : super(context) {
    // Assigned before initViews so the model's style picks the layout.
    this.containerModel = containerModel
    initViews()
    val buttonText = containerModel.buttonText
    setButtonText(buttonText)
    setButtonHint(containerModel.buttonHint)
    // A read-only model leaves the row without a click listener from this constructor.
    if (containerModel.isReadOnly()) {
      return
    }
    setOnClickListener { containerModel.listener.onContainerModelGet(containerModel) }
  }

  /**
   * Only valid once a model was given, through a model constructor or setupView.
   */
  override fun getModel(): BaseViewContainerModel<*> {
    return containerModel
  }

  private fun initViews() {
    // Without a model yet, fall back to the multi-line layout
    if (this::containerModel.isInitialized) {
      when (containerModel.style) {
        FormViewPresentationStyle.multipleLines -> {
          View.inflate(context, R.layout.form_selector_view, this)
        }
        FormViewPresentationStyle.singleLine -> {
          View.inflate(context, R.layout.form_selector_view_singleline, this)
        }
      }
    } else {
      View.inflate(context, R.layout.form_selector_view, this)
    }
    mTvButtonText = findViewById(R.id.textview_header_form_selector_view)
    mTvButtonHint = findViewById(R.id.textview_hint_form_selector_view)
    mIvHintArrow = findViewById<ImageView>(R.id.imageview_arrow_form_selector_view)!!
    this.setupUI()
  }

  private fun setButtonText(buttonText: String) {
    mTvButtonText!!.text = buttonText
  }

  /**
   * A null or empty hint shows placeholderText as the TextView hint and keeps the current text;
   * anything else becomes the text, so "Berlin" replaces it.
   */
  fun setButtonHint(buttonHint: String?) {
    if (TextUtils.isEmpty(buttonHint)) {
      mTvButtonHint?.hint = containerModel.placeholderText
    } else {
      mTvButtonHint!!.text = buttonHint
    }
  }

  fun setupUI() {
    mTvButtonText?.let {
      NBStyle.textView(it, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_on_light_background)
    }

    mTvButtonHint?.let {
      NBStyle.textView(it, NBStyle.Weight.light, NBStyle.Size.button_text_normal, NBStyle.Color.text_less_important)
    }
  }

  override fun setupView(model: BaseViewContainerModel<*>) {
    if(model is CustomFormSelectableTextHintModel<*>) {
      containerModel = model
      // Clearing first keeps the new inflate from stacking onto the old layout and lets the new
      // model's style choose it.
      removeAllViews()
      initViews()
      val buttonText = containerModel.buttonText
      setButtonText(buttonText)
      setButtonHint(containerModel.buttonHint)
      if (containerModel.isReadOnly()) {
        return
      }
      setOnClickListener { containerModel.listener.onContainerModelGet(containerModel) }
    }
  }


}
