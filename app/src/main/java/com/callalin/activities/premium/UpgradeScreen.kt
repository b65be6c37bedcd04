/*
 * Builds the upgrade page from UpgradeViewModel flows: UI state, plan list, chosen plan, the cloud
 * backup switch and the current premium info. On first composition it logs a page-view event and
 * passes default2SuperPro to the view model. A switch or plan tap is sent to the view model, and
 * the flows then update the page. The buy button needs a chosen plan, sends a signed-out user to
 * sign-in instead of ordering, and shows a spinner while loading. Effects keyed on uiState call
 * onSuccess when purchaseSuccess becomes true and show each new error message as a toast.
 */
package com.callalin.activities.premium

import androidx.compose.foundation.BorderStroke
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
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.WorkspacePremium
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.helper.AnalyticsUtil
import app.helper.AppUtils
import app.resources.StringRes
import com.callalin.activities.login.LoginLauncher
import com.callalin.entity.PremiumTypeInfo
import com.callalin.util.UserHelper
import org.koin.androidx.compose.koinViewModel

/**
 * The upgrade page: the plans of the chosen level (NORMAL, or SUPER with cloud backup), buy and
 * restore. [onBack] closes the page (from onboarding it means "not now"); [onSuccess] is called
 * once a purchase or restore has been confirmed by the server. [default2SuperPro] preselects the
 * cloud backup (SUPER) plans.
 */
@Composable
fun UpgradeScreen(
    onBack: () -> Unit,
    onSuccess: () -> Unit,
    isOnboarding: Boolean = false,
    default2SuperPro: Boolean = false,
    viewModel: UpgradeViewModel = koinViewModel(),
) {
    val context = LocalContext.current
    // Each collected flow recomposes the page when it emits, so the plan list and button update
    // without other wiring.
    val uiState by viewModel.uiState.collectAsState()
    val plans by viewModel.typeList.collectAsState()
    val selectedPlan by viewModel.selectedPlan.collectAsState()
    val cloudBackupEnabled by viewModel.cloudBackupEnabled.collectAsState()
    val premiumInfo by viewModel.premiumUserInfo.collectAsState()

    // Keyed on Unit, so this runs once each time the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        AnalyticsUtil.logEvent(if (isOnboarding) "onboarding_subscription_page" else "premium_page", context)
        // Sets the view model's initial cloud backup choice from the caller's flag.
        viewModel.initCloudBackupState(default2SuperPro)
    }
    // The effect restarts whenever purchaseSuccess changes but calls onSuccess only when it has
    // become true.
    LaunchedEffect(uiState.purchaseSuccess) {
        if (uiState.purchaseSuccess) {
            onSuccess()
        }
    }
    // Runs when errorMessage changes to a different value, so the same message twice in a row
    // shows only one toast, and null shows none.
    LaunchedEffect(uiState.errorMessage) {
        uiState.errorMessage?.let { AppUtils.showToastMessage(context, it) }
    }

    val colors = MaterialTheme.colorScheme
    Box(modifier = Modifier.fillMaxSize().background(colors.background)) {
        Column(
            modifier = Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(horizontal = 20.dp),
        ) {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.Close, contentDescription = stringResource(StringRes.close))
                }
                Spacer(modifier = Modifier.weight(1f))
                // Restore is disabled while a request is running, so it cannot overlap a purchase.
                TextButton(onClick = { viewModel.restorePurchases() }, enabled = !uiState.isLoading) {
                    Text(stringResource(StringRes.upgrade_restore_purchases))
                }
            }
            // The weight gives the scrolling part all the height between the header and the buy
            // button, so the button stays on screen however many plans there are.
            Column(
                modifier = Modifier.weight(1f).fillMaxWidth().verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    imageVector = Icons.Filled.WorkspacePremium,
                    contentDescription = null,
                    tint = colors.primary,
                    modifier = Modifier.size(72.dp),
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = stringResource(StringRes.get_pro),
                    fontSize = 26.sp,
                    fontWeight = FontWeight.Bold,
                    color = colors.onBackground,
                    textAlign = TextAlign.Center,
                )
                // Copied to a local val because a delegated property cannot be smart-cast after
                // the null check.
                val info = premiumInfo
                // The expiry line shows only for premium that is still valid; a null endTime
                // prints as an empty string.
                if (info != null && info.isStateValid) {
                    Text(
                        text = stringResource(StringRes.expire_time, info.endTime ?: ""),
                        modifier = Modifier.padding(top = 6.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = colors.onSurfaceVariant,
                    )
                }
                Spacer(modifier = Modifier.height(20.dp))
                CloudBackupToggle(
                    checked = cloudBackupEnabled,
                    onCheckedChange = { viewModel.setCloudBackupEnabled(it) },
                )
                Spacer(modifier = Modifier.height(16.dp))
                // Plans are matched by premiumTypeId, so with no chosen plan no card is drawn as
                // selected.
                plans.forEach { plan ->
                    PlanCard(
                        plan = plan,
                        selected = plan.premiumTypeId == selectedPlan?.premiumTypeId,
                        onClick = { viewModel.selectPlan(plan) },
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                }
                // The spinner appears only while the list is still empty and loading, not on top
                // of plans already shown.
                if (plans.isEmpty() && uiState.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.padding(24.dp))
                }
            }
            Button(
                onClick = {
                    val plan = selectedPlan ?: return@Button
                    // A plan is bought for an account, so a signed-out user signs in first.
                    if (!UserHelper.isLoggedIn(context)) {
                        // No order is placed for a signed-out user; after signing in, they tap buy
                        // again.
                        LoginLauncher.startLogin(context)
                    } else {
                        viewModel.placeOrder(plan)
                    }
                },
                modifier = Modifier.fillMaxWidth().height(54.dp),
                enabled = selectedPlan != null && !uiState.isLoading,
                shape = RoundedCornerShape(27.dp),
                colors = ButtonDefaults.buttonColors(containerColor = colors.primary),
            ) {
                // While loading, the label is replaced by a small spinner, and enabled keeps the
                // button from being tapped again.
                if (uiState.isLoading) {
                    CircularProgressIndicator(modifier = Modifier.size(24.dp), strokeWidth = 2.dp)
                } else {
                    PremiumButtonLabel(selectedPlan)
                }
            }
            // Only onboarding offers "not now", and it calls the same onBack as the close icon.
            if (isOnboarding) {
                TextButton(onClick = onBack, modifier = Modifier.align(Alignment.CenterHorizontally)) {
                    Text(stringResource(StringRes.upgrade_not_now), color = colors.onSurfaceVariant)
                }
            }
            Text(
                text = stringResource(StringRes.subscription_auto_cancel),
                modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp),
                style = MaterialTheme.typography.bodySmall,
                color = colors.onSurfaceVariant,
                textAlign = TextAlign.Center,
            )
        }
    }
}

/**
 * The NORMAL/SUPER choice: on, the SUPER plans with cloud backup are listed.
 */
@Composable
private fun CloudBackupToggle(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // Tapping anywhere on the row flips the value; the switch reports its own new value, so both
    // paths call onCheckedChange with the opposite of checked.
    val colors = MaterialTheme.colorScheme
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        color = colors.surfaceVariant,
    ) {
        // The click is on the Row inside the Surface, so the padding area is tappable too.
        Row(
            modifier = Modifier.clickable { onCheckedChange(!checked) }.padding(horizontal = 16.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = stringResource(StringRes.upgrade_cloud_backup_title),
                    style = MaterialTheme.typography.titleMedium,
                    color = colors.onSurface,
                )
                Text(
                    text = stringResource(StringRes.upgrade_cloud_backup_desc),
                    style = MaterialTheme.typography.bodySmall,
                    color = colors.onSurfaceVariant,
                )
            }
            Spacer(modifier = Modifier.width(12.dp))
            Switch(checked = checked, onCheckedChange = onCheckedChange)
        }
    }
}

/**
 * One plan: its name, the store price (or the server price until the store has answered) and the
 * promotion text; the chosen plan gets the primary border.
 */
@Composable
private fun PlanCard(plan: PremiumTypeInfo, selected: Boolean, onClick: () -> Unit) {
    val context = LocalContext.current
    val colors = MaterialTheme.colorScheme
    // A null or empty typeDesc falls back to a label built from premiumMonth.
    val name = plan.typeDesc?.takeIf { it.isNotEmpty() } ?: AppUtils.getPeriodLabel(context, plan.premiumMonth)
    // A null or empty priceStrWithPeriod falls back to currencySymbol plus discountPriceYuan; with
    // no symbol and discountPriceYuan 30, the card shows "30".
    val price = plan.priceStrWithPeriod?.takeIf { it.isNotEmpty() }
        ?: "${plan.currencySymbol ?: ""}${plan.discountPriceYuan}"
    Surface(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick),
        shape = RoundedCornerShape(16.dp),
        color = if (selected) colors.primaryContainer else colors.surface,
        border = BorderStroke(if (selected) 2.dp else 1.dp, if (selected) colors.primary else colors.outlineVariant),
    ) {
        Row(modifier = Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(text = name, style = MaterialTheme.typography.titleMedium, color = colors.onSurface)
                // Read into a local so that the isNullOrEmpty check lets it be passed on as
                // non-null text.
                val promote = plan.promoteDesc
                if (!promote.isNullOrEmpty()) {
                    Text(text = promote, style = MaterialTheme.typography.bodySmall, color = colors.onSurfaceVariant)
                }
            }
            // The price sits at the end of the row, after the weighted column with the name and
            // promotion text.
            Text(text = price, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold, color = colors.onSurface)
        }
    }
}
