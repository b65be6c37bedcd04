/*
 * Shows a swipeable onboarding carousel whose pager position is kept in step with an
 * OnboardingCarouselViewModel in both directions, and pauses the ViewModel while the user drags.
 * OnboardingCarousel owns the state and side effects. It feeds the ViewModel's current page and
 * page count into the pager state, animates the pager when the ViewModel changes page, and reports
 * pages the user settles on back through selectPage. OnboardingContent lays out the pager, the dot
 * Indicators, a continue or start button and terms text whose tapped spans open web pages. Slide
 * draws a single page.
 */
package onboarding

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.collectIsDraggedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.ClickableText
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.callalin.network.SneakerService
import com.callalin.presentation.viewmodels.OnboardingCarouselViewModel
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.androidx.compose.koinViewModel
import app.helper.AppUtils
import ui.state.OnboardingCarouselUiState
import app.resources.StringRes

/**
 * Onboarding carousel screen with three slides.
 * Supports manual swipe and displays indicators and a CTA button.
 *
 * @param viewModel Koin ViewModel managing carousel state.
 * @param onFinishOnboarding Callback handed to the ViewModel when the primary button is clicked.
 */
@Composable
fun OnboardingCarousel(
    viewModel: OnboardingCarouselViewModel = koinViewModel(),
    onFinishOnboarding: () -> Unit
) {
    // Collect ViewModel state
    val uiState by viewModel.getState().collectAsState()
    
    // Initialize pager state with current page from ViewModel
    val pagerState = rememberPagerState(
        initialPage = uiState.currentPage,
        pageCount = { uiState.totalPages }
    )
    
    // Becomes true while the pager's interaction source has an active drag and false when the drag
    // ends; it is the key of the pause and resume effect below.
    val isDragged by pagerState.interactionSource.collectIsDraggedAsState()
    // This scope is tied to this composition and is used to run the pager animation started by an
    // indicator tap.
    val coroutineScope = rememberCoroutineScope()
    
    // Sync pager state with ViewModel on external state changes
    LaunchedEffect(uiState.currentPage) {
        // The check skips a redundant animation when the pager is already on the ViewModel's page,
        // for example after a swipe that selectPage has just reported.
        if (pagerState.currentPage != uiState.currentPage) {
            try {
                // When uiState.currentPage changes mid-animation, this effect restarts and the
                // running animation is cancelled.
                pagerState.animateScrollToPage(uiState.currentPage)
            } catch (e: CancellationException) {
                // Cancellation is rethrown so a restarted or disposed effect really stops, instead
                // of being caught by the general handler and jumping with scrollToPage.
                throw e
            } catch (e: Exception) {
                // Fall back to an immediate jump if the animation fails
                pagerState.scrollToPage(uiState.currentPage)
            }
        }
    }
    
    // Sync ViewModel state with user-initiated swipes
    LaunchedEffect(pagerState, viewModel) {
        // snapshotFlow emits the current settled page at once, then again each time the pager
        // comes to rest on a different page, so pages passed only briefly mid-swipe are not
        // reported.
        snapshotFlow { pagerState.settledPage }
            .collect { page ->
                // Update ViewModel only if the settled page differs from the state
                if (page != uiState.currentPage) {
                    // Reading uiState here goes through the collected State, so the comparison
                    // uses the latest ViewModel page rather than the one seen when the effect
                    // started.
                    viewModel.selectPage(page)
                }
            }
    }
    
    // Handle drag interaction
    LaunchedEffect(isDragged) {
        // The effect restarts on every change of isDragged. If a new drag starts within the 500 ms
        // delay, the pending resume is cancelled, so resume runs only after the pager has been
        // left alone for that long. The first composition, with no drag, also resumes after 500
        // ms.
        if (isDragged) {
            // Pause while the user drags
            viewModel.pause()
        } else {
            // Short delay before resuming
            delay(500)
            // This resume follows the pause sent when the drag began.
            viewModel.resume()
        }
    }
    
    // The finish callback is handed to finishOnboarding rather than called directly. An indicator
    // tap both tells the ViewModel about the jump and animates the pager itself.
    OnboardingContent(
        uiState = uiState,
        pagerState = pagerState,
        onContinueClick = { viewModel.finishOnboarding(onFinishOnboarding) },
        onIndicatorClick = { index ->
            viewModel.jumpToPage(index)
            coroutineScope.launch { pagerState.animateScrollToPage(index) }
        }
    )
}

/**
 * Main UI content for the onboarding carousel screen without navigation.
 *
 * @param uiState Current carousel UI state.
 * @param pagerState Pager state for swipe gestures.
 * @param onContinueClick Callback for primary button.
 * @param onIndicatorClick Callback for indicator taps.
 */
@Composable
fun OnboardingContent(
    uiState: OnboardingCarouselUiState,
    pagerState: PagerState,
    onContinueClick: () -> Unit,
    onIndicatorClick: (Int) -> Unit
) {
    // Define slide data
    val slides = remember {
        // This list is built once per composition instance. Pages index into it by position, so
        // uiState.totalPages must not exceed its three entries. The title and subtitle fields are
        // string resource ids that Slide resolves with stringResource.
        listOf(
            SlideData(
                iconRes = IllustrationRes.lock,
                title = OnboardingCarouselStrings.INSTANCE.slide1Title,
                subtitle = OnboardingCarouselStrings.INSTANCE.slide1Subtitle,
                type = VaultItemType.LOCK
            ),
            SlideData(
                iconRes = IllustrationRes.fingerprint,
                title = OnboardingCarouselStrings.INSTANCE.slide2Title,
                subtitle = OnboardingCarouselStrings.INSTANCE.slide2Subtitle,
                type = VaultItemType.FINGERPRINT
            ),
            SlideData(
                iconRes = IllustrationRes.folder,
                title = OnboardingCarouselStrings.INSTANCE.slide3Title,
                subtitle = OnboardingCarouselStrings.INSTANCE.slide3Subtitle,
                type = VaultItemType.FOLDER
            )
        )
    }
    
    // Responsive dimensions based on screen size
    val configuration = LocalConfiguration.current
    // The comparison is strict, so a screen exactly 700 dp tall gets the smaller set of sizes
    // below.
    val isTallScreen = configuration.screenHeightDp.dp > 700.dp
    val iconSize = if (isTallScreen) 240.dp else 180.dp
    val iconSpacing = if (isTallScreen) 32.dp else 24.dp
    val titleFont = if (isTallScreen) 28.sp else 24.sp
    val subtitleSpacing = if (isTallScreen) 16.dp else 12.dp
    val subtitleFont = if (isTallScreen) 17.sp else 16.sp
    val bottomSpacing = if (isTallScreen) 20.dp else 16.dp
    // This context is captured for the web page calls made from the terms text's click handler.
    val context = LocalContext.current
    
    // screenHeightDp is already measured in dp. The bottom padding and button height below are
    // derived from this value as fractions of the screen height.
    val referenceHeightDp = (configuration.screenHeightDp).dp
   
    val horizontalPadding = 24.dp
    
    // The Surface paints the theme background behind the whole screen.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // The primary color is read outside buildAnnotatedString because the theme lookup needs a
        // composable context.
        val primaryColor = MaterialTheme.colorScheme.primary
        // The string is rebuilt on each recomposition. It holds a prefix, the terms link, a
        // joining word and the privacy link, with single spaces between them.
        val termsText = buildAnnotatedString {
            append(stringResource(StringRes.onboarding_login_terms_prefix))
            append(" ")
            // The "terms" tag marks only the terms text. The click handler below looks this tag up
            // by character offset.
            pushStringAnnotation(tag = "terms", annotation = "terms")
            withStyle(style = SpanStyle(color = primaryColor)) {
                append(stringResource(StringRes.onboarding_login_terms))
            }
            // pop closes the terms annotation, so the following space and joining word carry no
            // tag.
            pop()
            append(" ")
            append(stringResource(StringRes.onboarding_login_and))
            append(" ")
            // The "privacy" tag marks only the privacy text and is matched by the same offset
            // lookup as the terms tag.
            pushStringAnnotation(tag = "privacy", annotation = "privacy")
            withStyle(style = SpanStyle(color = primaryColor)) {
                append(stringResource(StringRes.onboarding_login_privacy))
            }
            pop()
        }

        // The column fills the screen with 50 dp top padding and clears the navigation bar. The
        // weighted Box takes whatever height the bottom section leaves.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    start = horizontalPadding,
                    end = horizontalPadding,
                    top = 50.dp,
                    bottom = 0.dp
                )
                .navigationBarsPadding(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Main carousel area with slides
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center
            ) {
                // The page count comes from pagerState, which reads uiState.totalPages, and each
                // page renders the slide at the same index.
                HorizontalPager(
                    state = pagerState,
                    modifier = Modifier.fillMaxSize()
                ) { page ->
                    Slide(
                        slide = slides[page],
                        iconSize = iconSize,
                        iconSpacing = iconSpacing,
                        titleFont = titleFont,
                        subtitleSpacing = subtitleSpacing,
                        subtitleFont = subtitleFont
                    )
                }
            }
            
            // The bottom padding is 5% of screen height kept within 24 to 32 dp. At 800 dp, 40 dp
            // is capped to 32 dp. At 600 dp it stays 30 dp. At 400 dp, 20 dp is raised to 24 dp.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(
                        bottom = (referenceHeightDp * 0.05f).coerceAtLeast(24.dp).coerceAtMost(32.dp)
                    ),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Position dots indicator below content
                Indicators(
                    count = uiState.totalPages,
                    selected = pagerState.currentPage,
                    modifier = Modifier
                        .padding(bottom = bottomSpacing),
                    stepSize = 20.dp,
                    onIndicatorClick = onIndicatorClick
                )

                // The height is 6.7% of screen height kept within 48 to 56 dp. At 800 dp it is
                // 53.6 dp. At 900 dp, 60.3 dp is capped to 56 dp. At 640 dp, 42.88 dp is raised to
                // 48 dp.
                Button(
                    onClick = onContinueClick,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            end = 16.dp,
                            bottom = 16.dp
                        )
                        .height((referenceHeightDp * 0.067f).coerceAtMost(56.dp).coerceAtLeast(48.dp)),
                    shape = CircleShape,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = MaterialTheme.colorScheme.primary
                    )
                ) {
                    // Only on the last index is the start label shown; with three pages that is
                    // page 2, and every earlier page shows the continue label.
                    Text(
                        text = stringResource(
                            if (pagerState.currentPage == uiState.totalPages - 1) 
                                OnboardingCarouselStrings.INSTANCE.startButton 
                            else 
                                OnboardingCarouselStrings.INSTANCE.continueButton
                        ),
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Medium,
                        letterSpacing = 0.2.sp
                    )
                }

                // onClick receives the character offset of the tap. Each tag is checked on its
                // own, so a tap on plain text matches neither and does nothing.
                ClickableText(
                    text = termsText,
                    modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 0.dp),
                    style = MaterialTheme.typography.bodySmall.copy(
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        textAlign = TextAlign.Start
                    ),
                    onClick = { offset ->
                        val termsMatch = termsText.getStringAnnotations("terms", offset, offset).firstOrNull()
                        if (termsMatch != null) {
                            // A tap inside the terms span opens the SneakerService.POLICY_EN
                            // address.
                            AppUtils.openWebPage(context, SneakerService.POLICY_EN)
                        }
                        val privacyMatch = termsText.getStringAnnotations("privacy", offset, offset).firstOrNull()
                        if (privacyMatch != null) {
                            // A tap inside the privacy span opens the SneakerService.PRIVACY
                            // address.
                            AppUtils.openWebPage(context, SneakerService.PRIVACY)
                        }
                    }
                )
            }
        }
    }
}

/**
 * Individual carousel slide with icon, title, and subtitle.
 * Centers vertically with responsive spacing based on parameters.
 *
 * @param slide Slide data to display.
 * @param iconSize Circle size for icon container.
 * @param iconSpacing Gap between icon and title.
 * @param titleFont Title text size.
 * @param subtitleSpacing Gap between title and subtitle.
 * @param subtitleFont Subtitle text size.
 */
@Composable
fun Slide(
    slide: SlideData,
    iconSize: Dp,
    iconSpacing: Dp,
    titleFont: TextUnit,
    subtitleSpacing: Dp,
    subtitleFont: TextUnit
) {
    val colors = MaterialTheme.colorScheme
    // The slide's type maps to a fallback illustration, which is used only when the slide has no
    // imageUrl and no iconRes.
    val defaultIcon = when (slide.type) {
        VaultItemType.LOCK -> IllustrationRes.lock
        VaultItemType.FINGERPRINT -> IllustrationRes.fingerprint
        VaultItemType.FOLDER -> IllustrationRes.folder
    }

    // Arrangement.Center stacks the icon, title and subtitle as one group centered in the page's
    // full height.
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Icon container - shows the image URL if available, otherwise local icon
        Box(
            modifier = Modifier
                .size(iconSize)
                .clip(CircleShape)
                .background(colors.secondaryContainer),
            contentAlignment = Alignment.Center
        ) {
            // A non-null imageUrl is loaded asynchronously through Coil. Otherwise a local
            // drawable is drawn, with iconRes taking precedence over the type-based default.
            val imagePainter = if (slide.imageUrl != null) {
                rememberAsyncImagePainter(slide.imageUrl)
            } else {
                painterResource(slide.iconRes ?: defaultIcon)
            }
            
            // The slide title also serves as the image's content description for accessibility,
            // and Crop fills the circular container.
            Image(
                painter = imagePainter,
                contentDescription = stringResource(slide.title),
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
        
        // This gap is 32 dp on tall screens and 24 dp otherwise.
        Spacer(modifier = Modifier.height(iconSpacing))
        
        // Slide title
        Text(
            text = stringResource(slide.title),
            color = colors.onBackground,
            fontSize = titleFont,
            fontWeight = FontWeight.SemiBold,
            letterSpacing = (-0.5).sp,
            textAlign = TextAlign.Center
        )
        
        // The subtitle below is capped at 360 dp wide, and its line height is 1.4 times its font
        // size, for example 23.8 sp for a 17 sp font.
        Spacer(modifier = Modifier.height(subtitleSpacing))
        
        // Slide subtitle
        Text(
            text =  stringResource(slide.subtitle),
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .widthIn(max = 360.dp),
            color = colors.onSurfaceVariant,
            fontSize = subtitleFont,
            lineHeight = (subtitleFont.value * 1.4).sp,
            textAlign = TextAlign.Center
        )
        
        // Because the column is centered, this trailing 20 dp gap lifts the visible group about 10
        // dp above the true center.
        Spacer(modifier = Modifier.height(20.dp))
    }
}

/**
 * Position indicator dots showing current slide.
 * Active dot displays in primary color, others in variant color.
 *
 * @param count Total number of slides.
 * @param selected Currently active slide index.
 * @param modifier Layout modifier.
 * @param activeColor Color for selected dot.
 * @param inactiveColor Color for unselected dots.
 * @param dotSize Diameter of each dot.
 * @param stepSize Spacing between dot centers.
 * @param onIndicatorClick Callback with selected index.
 */
@Composable
fun Indicators(
    count: Int,
    selected: Int,
    modifier: Modifier = Modifier,
    activeColor: Color = MaterialTheme.colorScheme.primary,
    inactiveColor: Color = MaterialTheme.colorScheme.outlineVariant,
    dotSize: Dp = 8.dp,
    stepSize: Dp = 12.dp,
    onIndicatorClick: (Int) -> Unit
) {
    // spacedBy receives the gap between dot edges, worked out from the wanted center-to-center
    // distance. The screen passes stepSize 20 dp with dotSize 8 dp, which gives a 12 dp gap; the
    // defaults give 4 dp.
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(stepSize - dotSize),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // One dot is drawn per page, so a count of zero draws nothing. Only the dot whose index
        // equals selected takes the active color, and each dot reports its own index when tapped.
        repeat(count) { index ->
            Box(
                modifier = Modifier
                    .size(dotSize)
                    .clip(CircleShape)
                    .background(if (index == selected) activeColor else inactiveColor)
                    .clickable { onIndicatorClick(index) }
            )
        }
    }
}
