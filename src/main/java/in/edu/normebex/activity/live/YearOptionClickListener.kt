/*
 * Handles a click on the 2020 year option. It records 2020 as the activity's targetYear, shows
 * only the 2020 label as selected, and gives the enjoy button a filled orange background.
 */
package `in`.edu.normebex.activity.live

import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.TextView

import `in`.edu.normebex.R

class YearOptionClickListener(
    private val activity: LiveClassDashboardActivityV2,
    private val view2020: TextView,
    private val view2021: TextView,
    private val view2022: TextView,
    private val enjoy: Button
) : View.OnClickListener {
    override fun onClick(view: View) {
        // highlight 2020 and reset the other years
        activity.targetYear = "2020"
        view2020.setBackgroundResource(R.drawable.orange_round)
        view2020.setTextColor(Color.WHITE)
        view2021.setTextColor(Color.GRAY)
        view2022.setTextColor(Color.GRAY)
        view2021.setBackgroundResource(R.drawable.grey_round)
        view2022.setBackgroundResource(R.drawable.grey_round)
        // Nothing here resets this background.
        enjoy.setBackgroundResource(R.drawable.orange_round_fill)
    }
}
