/*
 * Shows a booking's title and state. The booking is put into the arguments as a Serializable by
 * newInstance and read back in onViewCreated.
 */
package de.zenvevan.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import de.zenvevan.R
import de.zenvevan.data.booking.Booking

class BookingDetailsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        createFragmentView(R.layout.booking_details_fragment, inflater, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument gives null, and the cast to a non-null Booking then throws.
        val booking = requireArguments().getSerializable(BOOKING_KEY) as Booking<*>
        view.findViewById<TextView>(R.id.bookingTitleTextView).text = booking.bookable.title
        view.findViewById<TextView>(R.id.bookingStateTextView).text = booking.state
    }

    companion object {
        private const val BOOKING_KEY = "booking"

        fun newInstance(booking: Booking<*>) = BookingDetailsFragment().apply {
            // Storing the booking in the arguments lets it survive the framework re-creating the
            // fragment.
            arguments = Bundle().apply { putSerializable(BOOKING_KEY, booking) }
        }
    }
}
