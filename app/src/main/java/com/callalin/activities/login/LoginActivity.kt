/*
 * Runs a two-screen Compose login flow inside one activity, and both screens share the same
 * OnboardingLoginViewModel. A NavHost starts at "login_main". Picking email navigates to
 * "login_email", and back from there returns to "login_main". A successful login on either screen
 * ends in completeLogin, which reports RESULT_OK and then either returns to the caller or opens
 * the home screen in a new task. Activity results with request code 1341 go to the view model,
 * whether they arrive through the registered launcher or the onActivityResult override.
 */
package com.callalin.activities.login

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.ui.theme.AppThemeContent
import com.callalin.activities.base.BaseComposeActivity
import com.callalin.activities.sneaker.NewHomeActivity
import com.callalin.presentation.viewmodels.OnboardingLoginViewModel
import onboarding.LoginScreen
import onboarding.loginScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * 账号输入页面
 */
class LoginActivity : BaseComposeActivity() {
    /**
     * Koin resolves this lazily. The one instance is passed to both destinations, so login state
     * carries over when navigating between them.
     */
    private val viewModel: OnboardingLoginViewModel by viewModel()


    /**
     * Registered while the activity is being constructed. The callback tags every result with
     * 1341, so the view model treats it the same as a result arriving through onActivityResult.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        viewModel.onActivityResult(1341, result.resultCode, result.data)
    }

    companion object {}

    /**
     * 统一处理登录完成后的跳转
     */
    private fun completeLogin() {
        // The result is set before either branch, so a caller that started this activity for a
        // result sees success even when login continues to the home screen.
        setResult(RESULT_OK)
        // Without the extra this defaults to false, so the home screen is opened. With it set to
        // true, the activity only finishes and control returns to the caller.
        if (intent.getBooleanExtra("return_to_parent", false)) {
            finish()
        } else {
            val intent = Intent(this, NewHomeActivity::class.java).apply {
                // CLEAR_TASK with NEW_TASK clears the current task, so pressing back on the home
                // screen cannot return to login. The local intent shadows the activity's own
                // intent property.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            startActivity(intent)
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with any other request code go only to super.
        if (requestCode == 1341) {
            viewModel.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            AppThemeContent {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background,
                ) {
                    val navController = rememberNavController()
                    NavHost(
                        navController = navController,
                        startDestination = "login_main"
                    ) {
                        composable("login_main") {
                            // System back here finishes without calling setResult, unlike the back
                            // and skip callbacks below, which set RESULT_CANCELED explicitly.
                            BackHandler {
                                finish()
                            }

                            loginScreen(
                                viewModel = viewModel,
                                onEmailClick = { navController.navigate("login_email") },
                                onBackClick = {
                                    setResult(RESULT_CANCELED)
                                    finish()
                                },
                                onLoginSuccess = {
                                    completeLogin()
                                },
                                onSkipClick = {
                                    setResult(RESULT_CANCELED)
                                    finish()
                                },
                                showPageIndicator = false,
                                showSkipButton = false
                            )
                        }
                        composable("login_email") {
                            // On the email screen, back pops to "login_main" instead of closing
                            // the activity.
                            BackHandler {
                                navController.popBackStack()
                            }
                            // selectLoginMethod also pops the back stack, so switching method
                            // returns to the chooser screen.
                            LoginScreen(
                                loginViewModel = viewModel,
                                selectLoginMethod = { navController.popBackStack() },
                                onLoginLogoutCall = {
                                    completeLogin()
                                },
                                canBack = false,
                            )
                        }
                    }
                }
            }
        }
    }
}
