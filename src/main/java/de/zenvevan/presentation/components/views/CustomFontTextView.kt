package de.zenvevan.presentation.components.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/** A text view in the app's font (the system font) */
class CustomFontTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)
