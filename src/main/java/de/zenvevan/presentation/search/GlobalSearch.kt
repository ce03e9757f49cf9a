/*
 * Search screen. Each text change queries the stored activities whose title contains the typed
 * text, ordered by start, and lists their titles.
 */
package de.zenvevan.presentation.search

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ListView
import androidx.core.widget.doAfterTextChanged
import com.activeandroid.query.Select
import de.zenvevan.R
import de.zenvevan.data.Activity
import de.zenvevan.presentation.BaseActivity

class GlobalSearch : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.global_search)
        shouldEnableUpNavigation()
        val adapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        findViewById<ListView>(R.id.searchResultsListView).adapter = adapter
        findViewById<EditText>(R.id.searchEditText).doAfterTextChanged { text ->
            adapter.clear()
            if (!text.isNullOrBlank()) {
                // The query runs on the main thread after each change. The text is a bound
                // parameter wrapped in % for a substring match, so a typed % or _ acts as a LIKE
                // wildcard.
                adapter.addAll(Select().from(Activity::class.java).where("title LIKE ?", "%$text%").orderBy("start")
                    .execute<Activity>().map { it.title })
            }
        }
    }
}
