/*
 * Image tile: it binds the title and the click like a plain tile, then starts a Volley image
 * request for the payload's image URL and shows the bitmap when it arrives.
 */
package de.zenvevan.presentation.components.model.homeWelcome.items.tiles

import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.android.volley.toolbox.ImageRequest
import de.zenvevan.R
import de.zenvevan.presentation.components.adapters.HomeItem
import de.zenvevan.presentation.components.adapters.HomeItemViewHolderType
import de.zenvevan.presentation.components.views.navigation.actions.ActionableNavigationItem
import de.zenvevan.services.webservice.volley.VolleyManager

class HomeItemImageTileNavigationAction(navigationAction: ActionableNavigationItem) :
    HomeItemTileNavigationAction(navigationAction, HomeItemViewHolderType.IMAGE_TILE) {

    override fun bind(view: View, clickListener: (HomeItem) -> Unit) {
        super.bind(view, clickListener)
        val imageView = view.findViewById<ImageView>(R.id.tileImageView)
        // Max width and height 0 leave the decoded size unlimited, RGB_565 stores two bytes per
        // pixel with no alpha, and the null error listener means a failed load changes nothing.
        VolleyManager.instance().add(ImageRequest(navigationAction.navigationPayload?.imageUrl, { imageView.setImageBitmap(it) },
            0, 0, ImageView.ScaleType.CENTER_CROP, Bitmap.Config.RGB_565, null), null)
    }
}
