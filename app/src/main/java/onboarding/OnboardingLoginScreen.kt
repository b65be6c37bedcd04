/*
 * Draws the onboarding login step in Compose and connects its buttons and side effects to
 * OnboardingLoginViewModel. Each recomposition reads the login, pending-prompt, error and loading
 * state from the view model. Three LaunchedEffect blocks turn changes in that state into one-off
 * actions: finishing login, moving to email sign-in, or showing a toast. Where the view model
 * offers a reset call, the effect makes it after acting. Sizes come from the current screen
 * dimensions and are clamped, and a fixed bottom strip overlays the scrolling column, so the
 * column reserves matching bottom padding.
 */
package onboarding

import analytics.AnalyticsTracker
import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.FragmentActivity
import app.helper.AppUtils
import app.resources.DrawableRes
import app.resources.StringRes
import app.storagehint.BackButton
import com.callalin.presentation.viewmodels.OnboardingLoginViewModel
import indicator.PageDot

/**
 * onEmailClick is not called by the email button directly; it runs only when the view model
 * reports a pending third-party prompt. onLoginSuccess runs only when completeLogin invokes its
 * callback. showSkipButton defaults to false, so onSkipClick is reachable only when a caller turns
 * the skip link on.
 */
@Composable
fun loginScreen(
    viewModel: OnboardingLoginViewModel,
    onEmailClick: () -> Unit,
    onBackClick: () -> Unit,
    onLoginSuccess: () -> Unit,
    onSkipClick: () -> Unit = { },
    showPageIndicator: Boolean = true,
    showSkipButton: Boolean = false
) {
    // Reading LocalConfiguration ties every derived size below to the current screen, so a
    // rotation or size change recomputes them on the next composition.
    val configuration = LocalConfiguration.current
    val screenHeightDp = configuration.screenHeightDp.toFloat()
    // Horizontal padding is 10% of the width, capped at 40dp: a 360dp-wide screen gives 36dp,
    // while a 450dp-wide screen gives 45dp, which is capped to 40dp.
    val screenWidthDp = configuration.screenWidthDp.toFloat()

    // 计算响应式值
    val horizontalPadding = (screenWidthDp * 0.1f).dp.coerceAtMost(40.dp)
    val titleTextSize = 24.sp // 统一使用24sp，不随屏幕大小变化
    // Sky image height is 18% of the screen height, clamped to 140–180dp: 800dp tall gives 144dp,
    // 640dp gives 115.2dp raised to 140dp, and 1200dp gives 216dp lowered to 180dp.
    val skyHeight = (screenHeightDp * 0.18f).dp.coerceAtLeast(140.dp).coerceAtMost(180.dp)
    // Used both as the height of the bottom indicator strip and as extra bottom padding on the
    // scroll column, so content can scroll clear of the strip. 800dp tall gives exactly the 80dp
    // floor, and 1000dp gives 100dp.
    val bottomSpace = (screenHeightDp * 0.1f).dp.coerceAtLeast(80.dp)

    // 获取当前 Context，用于传递给 ViewModel
    val context = androidx.compose.ui.platform.LocalContext.current

    // 间距常量
    val marginSmall = 8f
    val marginMedium = 20f
    val marginLarge = 24f
    // Also the floor for the content column's top padding, which is otherwise 8% of the height:
    // 800dp gives 64dp, while 400dp gives 32dp, raised to 36dp.
    val backButtonTopMargin = 36f

    // The constant Unit key makes this run once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsTracker.logEvent("onboarding_login_screen")
    }

    // Keyed on the boolean, the effect restarts only when the value changes. If the user is
    // already logged in on first composition, completeLogin starts at once, and navigation waits
    // for its callback.
    val isLoggedIn = viewModel.isLoggedIn()
    LaunchedEffect(isLoggedIn) {
        if (isLoggedIn) {
            viewModel.completeLogin(context) {
                onLoginSuccess()
            }
        }
    }

    // The email button only sets this flag. This effect performs the navigation and then clears
    // the flag, so a later composition reads false and does not navigate again.
    val isThirdPartyPending = viewModel.isThirdPartyPending()
    LaunchedEffect(isThirdPartyPending) {
        if (isThirdPartyPending) {
            onEmailClick()
            viewModel.hideThirdPartyPrompt()
        }
    }

    // Keyed on the message itself, a new message restarts the effect. Clearing it after the toast
    // returns the key to null, so the same text set again still counts as a change and shows
    // again.
    val errorMessage = viewModel.getErrorMessage()
    LaunchedEffect(errorMessage) {
        if (errorMessage != null) {
            AppUtils.showToastMessage(context, errorMessage)
            viewModel.clearErrorMessage()
        }
    }

    // Box children stack in declaration order: the scrolling content first, then the bottom strip
    // over it, and the back button last on top of both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background), // 使用默认背景色
        contentAlignment = Alignment.TopStart
    ) {

        // 主内容
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = horizontalPadding)
                .padding(
                    top = (screenHeightDp * 0.08f).dp.coerceAtLeast(backButtonTopMargin.dp),
                    bottom = marginSmall.dp + bottomSpace // 添加弹性底部留白，避免底部指示器遮挡
                )
                .verticalScroll(rememberScrollState()), // 允许滚动防止溢出
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // 顶部留白
            Spacer(modifier = Modifier.height(marginMedium.dp))

            // 主标题
            Text(
                text = stringResource(StringRes.onboarding_login_title),
                style = MaterialTheme.typography.headlineLarge.copy(
                    fontSize = titleTextSize,
                    fontWeight = FontWeight.Bold
                ),
                color = MaterialTheme.colorScheme.onBackground,
                textAlign = TextAlign.Start
            )

            val loginSubtitleText = stringResource(StringRes.empty_str)

            // 副标题
            Text(
                text = loginSubtitleText,
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant, // 次要文字
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = marginSmall.dp, bottom = marginLarge.dp)
            )

            // 天空背景图
            Image(
                painter = painterResource(DrawableRes.ic_onboarding_sky),
                contentDescription = "Account Security",
                modifier = Modifier
                    .fillMaxWidth()
                    .height(skyHeight) // 使用响应式高度
                    .clip(RoundedCornerShape(marginLarge.dp)),
                contentScale = ContentScale.Crop
            )

            // 图片后的留白
            Spacer(modifier = Modifier.height(32.dp))

            // 登录按钮区域
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Google 登录（主色）
                loginButton(
                    text = stringResource(StringRes.onboarding_login_google),
                    containerColor = MaterialTheme.colorScheme.primary, // 使用主题色
                    contentColor = MaterialTheme.colorScheme.onPrimary,
                    borderColor = Color.Transparent,
                    onClick = { googleLogin(viewModel, context) },
                    iconContent = { SocialIconComposables.googleIconLambda() },
                    isLoading = viewModel.isLoading() // 绑定登录状态
                )

                // 邮箱登录（描边类型）
                loginButton(
                    text = stringResource(StringRes.onboarding_login_email),
                    containerColor = MaterialTheme.colorScheme.surface, // 使用表面色
                    contentColor = MaterialTheme.colorScheme.onSurface,
                    borderColor = MaterialTheme.colorScheme.outline, // 边框色
                    onClick = { emailLogin(viewModel) },
                    iconContent = { SocialIconComposables.gmailIconLambda() },
                    isLoading = false
                )

                // clickable comes before padding in the chain, so the padded area around the
                // underlined text also accepts taps.
                if (showSkipButton) {
                    Text(
                        text = stringResource(StringRes.onboarding_permission_skip_button),
                        color = MaterialTheme.colorScheme.onSurface,
                        style = MaterialTheme.typography.bodyMedium.copy(
                            fontSize = 16.sp, fontWeight = FontWeight.Normal,
                            textDecoration = TextDecoration.Underline
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .clickable(onClick = onSkipClick)
                            .padding(horizontal = 16.dp)
                            .padding(top = 4.dp, bottom = 16.dp)
                            .fillMaxWidth()
                    )
                }


            }


        }

        // 底部弹性留白 + Indicator
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .height(bottomSpace)
                .align(Alignment.BottomCenter)
                .background(MaterialTheme.colorScheme.background)
                .padding(
                    start = horizontalPadding,
                    end = horizontalPadding,
                    bottom = (screenHeightDp * 0.03f).dp.coerceAtLeast(16.dp) // 响应式底部留白
                ),
            verticalArrangement = Arrangement.Bottom,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Six dots with the fifth selected; this screen's place in the sequence is fixed here
            // rather than passed in.
            if (showPageIndicator) {
                Row(
                    modifier = Modifier.padding(bottom = 12.dp),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    PageDot(isSelected = false)
                    PageDot(isSelected = false)
                    PageDot(isSelected = false)
                    PageDot(isSelected = false)
                    PageDot(isSelected = true)
                    PageDot(isSelected = false)
                }
            }
        }

        // Declared after the other children so it draws above the scroll content and stays pinned
        // at 20dp start and 36dp top while the column scrolls.
        BackButton(
            onBackClick,
            Modifier.padding(start = marginMedium.dp, top = backButtonTopMargin.dp).align(Alignment.TopStart)
        )
    }

}



// 登录逻辑方法
private fun googleLogin(viewModel: OnboardingLoginViewModel, context: Context) {
    // The event is logged before sign-in starts, so it records the tap whether or not sign-in
    // succeeds.
    AnalyticsTracker.logEvent("onboarding_login_google_login")
    // Requires the composition's context to be a FragmentActivity; any other context makes the
    // cast throw ClassCastException.
    viewModel.startGoogleLogin(context as FragmentActivity)
}

/**
 * Does not navigate; it only raises the pending flag that the isThirdPartyPending effect in
 * loginScreen consumes.
 */
private fun emailLogin(viewModel: OnboardingLoginViewModel) {
    viewModel.showThirdPartyPrompt()
}

/**
 * The button is disabled while isLoading is true, so the Google button cannot start a second
 * sign-in while one is in progress. A border is drawn only when borderColor is not Transparent:
 * the Google button passes Transparent and gets no stroke, while the email button gets a 1dp
 * outline.
 */
@Composable
fun loginButton(
    text: String,
    containerColor: Color,
    contentColor: Color,
    borderColor: Color,
    onClick: () -> Unit,
    iconContent: @Composable () -> Unit,
    isLoading: Boolean = false
) {
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(54.dp), // 按钮高度
        shape = RoundedCornerShape(16.dp), // 圆角
        colors = ButtonDefaults.buttonColors(
            containerColor = containerColor,
            contentColor = contentColor
        ),
        border = if (borderColor != Color.Transparent) BorderStroke(1.dp, borderColor) else null,
        enabled = !isLoading
    ) {
        // While loading, the icon and label are replaced by a 24dp spinner tinted with
        // contentColor. The fixed 54dp button height keeps the layout from shifting when the
        // content swaps.
        if (isLoading) {
            // 加载中状态：显示进度条
            androidx.compose.material3.CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = contentColor,
                strokeWidth = 2.dp
            )
        } else {
            // 正常状态：显示图标+文字
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Center
            ) {
                // 图标容器
                Box(modifier = Modifier.size(24.dp), contentAlignment = Alignment.TopStart) {
                    // The icon slot is fixed at 24dp, the same size as the loading spinner, so
                    // both button states keep the same footprint for the icon.
                    iconContent()
                }

                Spacer(modifier = Modifier.width(8.dp))

                // 按钮文字
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodyLarge.copy(fontSize = 16.sp, fontWeight = FontWeight.Medium)
                )
            }
        }
    }
}
