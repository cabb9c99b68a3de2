// Stand-in for androidx.emoji2 (an AAR, not served): the default config lookup, the font request
// loader and the loader callback, as EmojiCompatInitializer's background loader (TaskDispatcher)
// uses them. The lookup asks the package manager for an emoji font provider, as emoji2 does;
// downloading the font from one is not stood in for, so its loader reports a failure.
package androidx.emoji2.text

import android.content.Context
import android.content.Intent
import java.util.concurrent.Executor

class MetadataRepo

open class EmojiCompat {
    abstract class MetadataRepoLoaderCallback {
        abstract fun onLoaded(metadataRepo: MetadataRepo)

        abstract fun onFailed(throwable: Throwable?)
    }

    interface MetadataRepoLoader {
        fun load(loaderCallback: MetadataRepoLoaderCallback)
    }

    abstract class Config(val metadataRepoLoader: MetadataRepoLoader)
}

class FontRequestEmojiCompatConfig(context: Context, authority: String) :
    EmojiCompat.Config(FontRequestMetadataLoader(context, authority)) {
    class FontRequestMetadataLoader(val context: Context, val authority: String) : EmojiCompat.MetadataRepoLoader {
        val mLock = Any()
        var mExecutor: Executor? = null

        override fun load(loaderCallback: EmojiCompat.MetadataRepoLoaderCallback) {
            loaderCallback.onFailed(UnsupportedOperationException("emoji font download from $authority"))
        }
    }
}

object DefaultEmojiCompatConfig {
    /** A config for the installed emoji font provider, or null when there is none. */
    @JvmStatic
    fun create(context: Context): FontRequestEmojiCompatConfig? {
        val providers = context.packageManager.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
        val provider = providers.firstOrNull()?.providerInfo ?: return null
        return FontRequestEmojiCompatConfig(context, provider.authority)
    }
}

class EmojiCompatInitializer {
    class BackgroundDefaultLoader(context: Context) {
        val mContext: Context = context.applicationContext ?: context
    }
}
