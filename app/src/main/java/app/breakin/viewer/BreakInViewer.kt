package app.breakin.viewer

import android.util.Log
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.resources.DrawableRes
import app.resources.StringRes
import app.ui.theme.AppThemeContent
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import domain.BreakInAttempt
import com.callalin.presentation.viewmodels.BreakInSharedViewModel
import org.koin.androidx.compose.koinViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Displays a full-screen, scrollable image viewer for break-in attempts.
 *
 * This composable allows users to swipe horizontally through all captured images.
 * It starts on the image given by `targetImagePath`.
 *
 * Key features:
 * - **HorizontalPager**: Provides a swipeable interface for scrolling through images.
 * - **Dynamic Title**: The TopAppBar shows the current page number.
 * - **Initial Scroll Position**: Uses `targetImagePath` to determine the first image to display.
 *
 * @param targetImagePath The file path of the image to show first.
 *                        This is used to set the pager's initial page.
 * @param viewModel The ViewModel providing the list of all [BreakInAttempt] objects.
 * @param onNavigateBack A lambda function to handle navigation back to the previous screen.
 */

@Composable
fun showBreakInViewer(
    targetImagePath: String,
    viewModel: BreakInSharedViewModel = koinViewModel(),
    onNavigateBack: () -> Unit
) {
    val breakInAttempts by viewModel.attempts.collectAsState()

    val imagePaths = remember(breakInAttempts) {
        // Attempts without an image are dropped, so a page index counts only attempts that have an
        // image, not positions in breakInAttempts.
        breakInAttempts.mapNotNull { it.imagePath }
    }
    val context = LocalContext.current

    // Calculate the initial page by finding the index of the targetImagePath, falling back to the first page.
    // Use `remember` to ensure this calculation only happens when the targetImagePath or imagePaths list changes.
    val initialPage = remember(targetImagePath, imagePaths) {
        // indexOf returns the first match, so a duplicated path opens at its earliest page. For
        // paths [a, b, c] and target b, the viewer opens on page 1. A target that is absent,
        // including while the list is still empty, gives -1 and page 0.
        val derivedIndex = imagePaths.indexOf(targetImagePath)
        if (derivedIndex == -1) 0 else derivedIndex
    }

    val pagerState = rememberPagerState(
        initialPage = initialPage,
        pageCount = { imagePaths.size }
    )

    // Scrolls the pager to the initial page when it is not already there.
    LaunchedEffect(pagerState, initialPage) {
        // The pager state is created only once, so a later initialPage does not move it by itself.
        // This covers attempts that arrive after the first composition, when the list was still
        // empty and initialPage was 0. Because the effect is keyed on initialPage, any list change
        // that moves the target's index scrolls back to the target, even after the user has
        // swiped. The isNotEmpty check skips scrolling while there are no pages.
        if (imagePaths.isNotEmpty() && pagerState.currentPage != initialPage) {
            pagerState.scrollToPage(initialPage)
        }
    }

    AppThemeContent {
        Scaffold(
            topBar = {
                // The header shows the current page number.
                val pageIndicator =
                    if (imagePaths.isNotEmpty()) stringResource(StringRes.page_indicator_format,
                        pagerState.currentPage + 1,
                        imagePaths.size)
                    else ""
                TopAppBar(
                    title = {
                        Text(text = pageIndicator, style = MaterialTheme.typography.titleMedium)
                    },
                    navigationIcon = {
                        IconButton(onClick = onNavigateBack) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = stringResource(StringRes.back_button))
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Black.copy(alpha = 0.3f),
                        navigationIconContentColor = Color.White,
                        titleContentColor = Color.White,
                    )
                )
            },
            containerColor = Color.Black
        ) { padding ->
            Box(modifier = Modifier
                .padding(padding)
                .fillMaxSize()) {
                // With no images, a message is shown instead of a pager with zero pages.
                if (imagePaths.isEmpty()) {
                    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text(text = stringResource(StringRes.no_images_to_display),
                            color = Color.White)
                    }
                } else {
                    // HorizontalPager enables the swiping functionality.
                    HorizontalPager(
                        state = pagerState,
                        modifier = Modifier.fillMaxSize()
                    ) { page ->
                        val imagePath = imagePaths.getOrNull(page)
                        // imagePaths holds no nulls after mapNotNull, so a null here means page
                        // fell outside the list.
                        if (imagePath != null) {
                            Image(
                                painter = rememberAsyncImagePainter(
                                    ImageRequest.Builder(context)
                                        .data(imagePath)
                                        .crossfade(true)
                                        .placeholder(DrawableRes.ic_placeholder_image)
                                        .error(DrawableRes.ic_placeholder_image)
                                        .build()
                                ),
                                contentDescription = stringResource(StringRes.break_in_attempt_photo_desc,
                                    page + 1),
                                modifier = Modifier.fillMaxSize(),
                                contentScale = ContentScale.Fit
                            )
                        } else {
                            Log.e("ViewerScreen", "Image path is null for index: $page")
                            Box(modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center) {
                                Text(text = "Error loading image", color = Color.White)
                            }
                        }
                    }

                    // Bottom overlay box for the attempt card.
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .background(Brush.verticalGradient(colors = listOf(Color.Transparent,
                            Color.Black.copy(alpha = 0.7f))))
                        .padding(horizontal = 16.dp, vertical = 20.dp)) {
                        // Pages only exist for attempts with an image, so index those attempts.
                        val attempt = breakInAttempts.filter { it.imagePath != null }
                            .getOrNull(pagerState.currentPage)
                        // The filter keeps the same order as the mapNotNull above, so index n here
                        // is the attempt behind page n. If the two selections ever differ, the
                        // card shows a different attempt than the image. The result is null when
                        // currentPage is past the end, for example after the list shrinks, and
                        // then no card is drawn.
                        attempt?.let { showAttemptCard(it) }
                    }
                }
            }
        }
    }
}

@Composable
private fun showAttemptCard(attempt: BreakInAttempt) {
    // The format is built once per composition of the card, using the locale that was current at
    // that time.
    val dateFormat = remember {
        SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.getDefault()
        )
    }
    // Date takes epoch milliseconds, so timestamp is read as milliseconds and shown in the
    // device's default time zone. A timestamp of 0 formats as 1970-01-01 00:00:00 in UTC.
    val formattedDate = remember(attempt.timestamp) { dateFormat.format(Date(attempt.timestamp)) }

    // Main content column, always start-aligned
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Timestamp text
        Text(
            text = formattedDate,
            color = Color.White,
            fontWeight = FontWeight.Medium,
            style = MaterialTheme.typography.bodyLarge
        )

        Spacer(modifier = Modifier.height(8.dp))

        // Status and flags row
        Row(
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Unlock status
            Icon(
                imageVector = if (attempt.success) Icons.Filled.CheckCircle else Icons.Filled.Error,
                contentDescription = stringResource(if (attempt.success) StringRes.unlock_successful else StringRes.unlock_failed),
                modifier = Modifier.size(20.dp),
                tint = if (attempt.success) Color(0xFF81C784) else Color(0xFFE57373)
            )
            Spacer(modifier = Modifier.width(6.dp))
            Text(
                text = stringResource(if (attempt.success) StringRes.unlock_successful else StringRes.unlock_failed),
                color = Color.White.copy(alpha = 0.9f),
                style = MaterialTheme.typography.bodyMedium
            )

            // The warning and its spacing appear only for attempts where decoy mode was used.
            // Otherwise the row ends after the unlock status.
            if (attempt.decoyModeUsed) {
                Spacer(modifier = Modifier.width(12.dp))

                // Decoy mode warning
                Icon(
                    imageVector = Icons.Filled.Warning,
                    contentDescription = stringResource(StringRes.decoy_mode_used_desc),
                    modifier = Modifier.size(20.dp),
                    tint = Color(0xFFF48FB1)
                )
                Spacer(modifier = Modifier.width(6.dp))
                Text(
                    text = stringResource(StringRes.decoy_mode),
                    color = Color(0xFFF48FB1),
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
