package notifications

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi
import com.tordelin.app.R

/** The app's three notification channels, with ids, names and importance from res. */
@RequiresApi(Build.VERSION_CODES.O)
object NotificationChannelFactory {
    /** Called before each channel is built; the channels need nothing set up first. */
    fun prepareChannel() {}

    fun buildPrimaryChannel(context: Context) =
        build(context, R.string.channel_primary_id, R.string.channel_primary_name, R.integer.channel_primary_importance)

    fun buildSecondaryChannel(context: Context) =
        build(context, R.string.channel_secondary_id, R.string.channel_secondary_name, R.integer.channel_secondary_importance)

    fun buildTertiaryChannel(context: Context) =
        build(context, R.string.channel_tertiary_id, R.string.channel_tertiary_name, R.integer.channel_tertiary_importance)

    /** The secondary (quiz) channel vibrates and blinks. */
    fun configureSecondaryChannel(channel: NotificationChannel) {
        channel.enableVibration(true)
        channel.enableLights(true)
    }

    private fun build(context: Context, id: Int, name: Int, importance: Int) =
        NotificationChannel(context.getString(id), context.getString(name), context.resources.getInteger(importance))
}
