// Stand-in for zendesk.messaging.MessagingActivity (the Zendesk messaging SDK, not served). The
// support-chat service is not rebuilt: this screen opens with the given title, bot avatar and bot
// name, lists the engines asked for, and says that live chat is not available here.
package zendesk.messaging

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.app.Activity

class MessagingActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra(EXTRA_TITLE) ?: ""
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
        }
        val avatar = intent.getIntExtra(EXTRA_AVATAR, 0)
        if (avatar != 0) content.addView(ImageView(this).apply { setImageResource(avatar) })
        content.addView(TextView(this).apply { text = intent.getStringExtra(EXTRA_BOT_LABEL) ?: "" })
        content.addView(TextView(this).apply {
            text = "${intent.getStringArrayExtra(EXTRA_ENGINES)?.joinToString() ?: ""}: live chat is not available in this build."
        })
        setContentView(content)
    }

    class Builder {
        private var avatar = 0
        private var toolbarTitle = ""
        private var botLabel = ""
        private var engines: List<Engine> = emptyList()

        fun withBotAvatarDrawable(drawable: Int) = apply { avatar = drawable }
        fun withToolbarTitle(title: String) = apply { toolbarTitle = title }
        fun withBotLabelString(label: String) = apply { botLabel = label }
        fun withEngines(vararg engines: Engine) = apply { this.engines = engines.toList() }

        /**
         * Each configuration passed here, such as a ChatConfiguration, is ignored and never
         * reaches the screen, whereas the Zendesk messaging SDK hands these configurations to its
         * engines.
         */
        fun intent(context: Context, vararg configurations: Any): Intent =
            Intent(context, MessagingActivity::class.java)
                .putExtra(EXTRA_AVATAR, avatar)
                .putExtra(EXTRA_TITLE, toolbarTitle)
                .putExtra(EXTRA_BOT_LABEL, botLabel)
                .putExtra(EXTRA_ENGINES, engines.map { it.name }.toTypedArray())

        fun show(context: Context, vararg configurations: Any) {
            val intent = intent(context, *configurations)
            if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    companion object {
        private const val EXTRA_AVATAR = "zendesk.messaging.avatar"
        private const val EXTRA_TITLE = "zendesk.messaging.title"
        private const val EXTRA_BOT_LABEL = "zendesk.messaging.botLabel"
        private const val EXTRA_ENGINES = "zendesk.messaging.engines"

        @JvmStatic
        fun builder() = Builder()
    }
}
