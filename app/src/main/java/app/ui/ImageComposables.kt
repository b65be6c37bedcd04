package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import coil.compose.AsyncImage
import coil.request.ImageRequest
import app.coil.isHttpUrl
import app.coil.withEncrypted
import app.loader.resolveImageLoader
import com.callalin.application.SneakerApplication

@Composable
fun UrlImage(
    modifier: Modifier,
    contentScale: ContentScale = ContentScale.Crop,
    context: Context,
    url: String,
    enabled: Boolean = false,
) {
    // Coil loads the image asynchronously. withEncrypted receives whether url is an HTTP URL, and
    // the null content description leaves the image unlabelled for accessibility.
    AsyncImage(
        model = ImageRequest.Builder(context)
            .data(url)
            .crossfade(true)
            .withEncrypted(url.isHttpUrl())
            .build(),
        contentDescription = null,
        imageLoader = resolveImageLoader(SneakerApplication.imageLoader()),
        modifier = modifier,
        contentScale = contentScale,
    )
}
