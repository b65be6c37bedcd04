/*
 * Runs first-launch onboarding as a single Compose screen that switches on a Step value instead of
 * starting separate activities. The order is intro carousel, two survey pages, a PIN transition,
 * PIN setup, PIN success, subscription, an optional purchase success and completion. The Compose
 * state currentScreen picks what is drawn, and screenStack holds the back history. pushScreen and
 * goBack update both together, so the last stack entry always matches the step on display.
 * Completing onboarding, or a good result from request code 101, opens the home activity and
 * closes this one.
 */
package com.callalin.activities.onboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import app.helper.AppUtils
import app.helper.LanguageManager
import app.lock.PinLockScreen
import app.lock.PinSetupSuccessScreen
import app.ui.theme.AppThemeContent
import analytics.AnalyticsTracker
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.activities.premium.UpgradeScreen
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.presentation.viewmodels.OnboardingLoginViewModel
import onboarding.CompletedScreen
import onboarding.OnboardingCarousel
import onboarding.OnboardingSurveyContent
import onboarding.OnboardingSurveyScreen
import onboarding.PaymentSuccessScreen
import onboarding.PinTransitionScreen
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.Locale

class OnboardingActivity : BaseComposeActivity() {
    private val requestCode = 101
    private val viewModel by viewModel<OnboardingLoginViewModel>()

    /**
     * Steps are declared in flow order, but the path is set by the callbacks in onCreate:
     * SUBSCRIPTION goes to PURCHASE_SUCCESS on success and straight to COMPLETED on close.
     */
    private enum class Step {
        FIRST,          // 引导语
        SURVEY,         // 调查问卷
        SURVEY2,
        PIN_TRANSITION, // PIN过渡页面
        PIN_SETUP,      // PIN设置页面
        PIN_SETUP_SUCCESS, // PIN成功页面
        SUBSCRIPTION,   // 订阅页面
        PURCHASE_SUCCESS, // PAY 完成后的成功页面
        COMPLETED       // 完成引导和订阅
    }

    /**
     * Writing this state recomposes setContent and shows the new step. It has to stay equal to
     * screenStack.last().
     */
    private var currentScreen = mutableStateOf(Step.FIRST)
    /**
     * Plain back history, not observed by Compose. It starts with FIRST and never becomes empty,
     * because goBack finishes the activity instead of removing the last entry.
     */
    private val screenStack = mutableListOf(Step.FIRST)
    /**
     * Filled by the PIN_SETUP callback and read when PIN_SETUP_SUCCESS is drawn.
     */
    private val pin = mutableStateOf<String?>(null)

    /**
     * Takes the first configured locale (the single legacy locale below Android N), makes it the
     * JVM default and writes it back into the resources.
     */
    private fun configureLocale() {
        val locale =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) resources.configuration.locales[0] else resources.configuration.locale
        Locale.setDefault(locale)

        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    override fun attachBaseContext(newBase: Context) {
        val instance = LanguageManager
        // Wraps the base context with the language LanguageManager has stored, so resources
        // resolve in that language from the start.
        super.attachBaseContext(instance.applyLanguage(newBase!!, instance.getLanguage(newBase)))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureLocale()
        setContent {
            AppThemeContent {
                // remember keeps the same activity-owned state object across recompositions, so
                // screen.value follows every pushScreen and goBack.
                val screen = remember { currentScreen }
                // Compose intercepts back only while there is history to pop. With one entry, back
                // reaches the activity.
                BackHandler(screenStack.size > 1) { goBack() }
                Surface(modifier = Modifier.fillMaxSize()) {
                    when (screen.value) {
                        Step.FIRST -> OnboardingCarousel(
                            onFinishOnboarding = {
                                AnalyticsTracker.track("onboarding_first_screen_continue")
                                AppUtils.initAnalytics(this@OnboardingActivity)
                                pushScreen(Step.SURVEY)
                            }
                        )

                        Step.SURVEY -> OnboardingSurveyContent(
                            { pushScreen(Step.SURVEY2) },
                            { goBack() })

                        Step.SURVEY2 -> OnboardingSurveyScreen(
                            onFinish = { pushScreen(Step.PIN_TRANSITION) },
                            onBack = { goBack() })

                        Step.PIN_TRANSITION -> PinTransitionScreen(
                            onNext = { pushScreen(Step.PIN_SETUP) },
                            onBack = { goBack() })

                        Step.PIN_SETUP -> PinLockScreen(
                            isDecoy = false,
                            onShowSuccess = {
                                setPin(it)
                                AnalyticsTracker.track("onboarding_pin_setup_success")
                                pushScreen(Step.PIN_SETUP_SUCCESS)
                            },
                            onBackClick = { goBack() })

                        // If no PIN has been stored, this step draws nothing.
                        Step.PIN_SETUP_SUCCESS -> getPin()?.let {
                            PinSetupSuccessScreen(
                                pin = it,
                                onSkip = {
                                    pushScreen(Step.SUBSCRIPTION)
                                    AnalyticsTracker.track("onboarding_pin_success_skip")
                                },
                                onContinue = {
                                    AnalyticsTracker.track("onboarding_pin_success_login")
                                    pushScreen(Step.SUBSCRIPTION)
                                }
                            )
                        }

                        Step.SUBSCRIPTION -> UpgradeScreen(
                            onBack = {
                                AnalyticsTracker.track("onboarding_subscription_close")
                                pushScreen(Step.COMPLETED)
                            },
                            onSuccess = {
                                AnalyticsTracker.track("onboarding_subscription_success")
                                pushScreen(Step.PURCHASE_SUCCESS)
                            },
                            isOnboarding = true
                        )

                        Step.PURCHASE_SUCCESS -> PaymentSuccessScreen {
                            pushScreen(Step.COMPLETED)
                        }

                        // Back from COMPLETED returns to whichever step pushed it, either
                        // SUBSCRIPTION or PURCHASE_SUCCESS.
                        Step.COMPLETED -> CompletedScreen(
                            onComplete = {
                                AnalyticsTracker.track("onboarding_complete_click")
                                launchNewHome()
                            },
                            onBack = { goBack() })
                    }
                }
            }
        }

    }


    private fun setPin(pin: String) {
        this.pin.value = pin
    }

    private fun getPin(): String? {
        return pin.value
    }

    /**
     * Pops the top step and shows the new top. For example, [FIRST, SURVEY, SURVEY2] becomes
     * [FIRST, SURVEY] and shows SURVEY. With only FIRST left, the activity closes.
     */
    private fun goBack() {
        if (screenStack.size > 1) {
            screenStack.removeAt(screenStack.lastIndex)
            currentScreen.value = screenStack.last()
        } else {
            finish()
        }
    }

    /**
     * An earlier copy of the step is removed first, so each step appears at most once. Pushing
     * SURVEY onto [FIRST, SURVEY, SURVEY2] gives [FIRST, SURVEY2, SURVEY].
     */
    private fun pushScreen(screen: Step) {
        if (screenStack.contains(screen)) {
            screenStack.remove(screen)
        }
        screenStack.add(screen)
        currentScreen.value = screen
    }

    private fun launchNewHome() {
        startActivity(Intent(this, NewHomeActivity::class.java))
        // Finishing here keeps back from the home screen from returning to onboarding.
        finish()
    }

    /**
     * Code 101 ends onboarding: RESULT_OK or 105 opens home, and any other result just closes the
     * activity. Every other request code goes to the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == this.requestCode) {
            if (resultCode == Activity.RESULT_OK || resultCode == 105) {
                launchNewHome()
            } else {
                finish()
            }
        } else {
            viewModel.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Same rule as the BackHandler: pop the history if there is any, otherwise use the default
     * back behaviour.
     */
    override fun onBackPressed() {
        if (screenStack.size > 1) {
            goBack()
        } else {
            super.onBackPressed()
        }
    }
}
