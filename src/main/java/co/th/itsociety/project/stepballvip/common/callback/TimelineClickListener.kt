package co.th.itsociety.project.stepballvip.common.callback

/**
 * Reports the chosen date as separate year, month, day and weekday numbers.
 */
interface TimelineClickListener {
    /**
     * Called when a timeline item was selected.
     */
    fun onDateSelected(year: Int, month: Int, day: Int, dayOfWeek: Int)
}
