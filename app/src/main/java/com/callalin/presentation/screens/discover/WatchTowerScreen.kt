/*
 * Draws a score dial on a Compose Canvas and maps badge levels to theme colors. ScoreGauge turns
 * the score into a 0–1 fraction of a 230-degree arc and animates a pointer toward it. It reads
 * colors from LocalDashboardColors, measures the score text, then passes everything to drawGauge.
 * drawGauge paints the track, the gradient progress arc, the ticks, the pointer and the score
 * text, in that order, so later layers sit on top.
 */
package com.callalin.presentation.screens.discover

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import ce.BadgeStatus
import ce.ScoreInfo
import app.ui.theme.Dimens
import app.ui.theme.LocalDashboardColors

@Composable
fun ScoreGauge(
    scoreInfo: ScoreInfo,
    modifier: Modifier = Modifier
) {
    val targetScore = scoreInfo.score
    // The gauge scale runs to 1000 and is clamped: a score of 650 gives 0.65, 1200 gives 1 and any
    // negative score gives 0.
    val targetProgress = (targetScore.toFloat() / 1000f).coerceIn(
        0f, 
        1f
    )

    // 动画过渡，让游标转动更加真实酷炫
    var animatedProgress by remember { mutableFloatStateOf(0f) }
    // animatedProgress starts at 0 and is only set by the effect below after composition, so on
    // first display the pointer sweeps up from the start angle. On later score changes it moves
    // from its previous value, over 1200 ms after a 200 ms delay.
    val animatedPointerProgress by animateFloatAsState(
        targetValue = animatedProgress,
        animationSpec = tween(durationMillis = 1200, delayMillis = 200, easing = FastOutSlowInEasing),
        label = "GaugePointerAnimation"
    )

    // Keyed on targetProgress, so the effect reruns and retargets the animation only when the
    // clamped fraction changes.
    LaunchedEffect(targetProgress) {
        animatedProgress = targetProgress
    }

    // 表盘起始角度：从左下角 (160) 到右下角 (390)
    val startAngle = 160f
    val endAngle = 390f
    // drawArc angles are clockwise from the positive x axis with y pointing down, so 160 sits just
    // below the left side and 390 (30) sits below the right side.
    val sweepAngle = endAngle - startAngle // 230 度横跨

    // Uses targetProgress, not the animated value, so the coloured arc shows the final value at
    // once while only the pointer animates. For 0.65 the arc is 149.5 degrees.
    val gaugeSweep = targetProgress * sweepAngle
    val pointerAngle = animatedPointerProgress * sweepAngle

    val settings = LocalDashboardColors.current
    // Offset.Infinite as the end stretches the gradient from the top-left to the bottom-right of
    // the drawing area.
    val gaugeGradient = Brush.linearGradient(
        colors = settings.gaugeGradientColors,
        start = Offset.Zero,
        end = Offset.Infinite
    )
    val trackColor = settings.gaugeTrack
    val pointerColor = settings.gaugePointer

    val textStyle = MaterialTheme.typography.headlineLarge
    val primaryColor = MaterialTheme.colorScheme.primary
    val onSurfaceColor = MaterialTheme.colorScheme.onSurface
    val textMeasurer = rememberTextMeasurer()
    
    // Only the score is a key, so the style and colours captured here stay cached until the score
    // itself changes.
    val scoreTextLayoutResult = remember(targetScore) {
        textMeasurer.measure(
            text = AnnotatedString(targetScore.toString()),
            style = textStyle.copy(
                color = primaryColor,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )
    }

    Canvas(modifier = modifier.width(Dimens.width180).height(Dimens.width140).padding(Dimens.inset8)) {
        drawGauge(
            trackColor, startAngle, sweepAngle, gaugeGradient, gaugeSweep, onSurfaceColor, pointerAngle, pointerColor, scoreTextLayoutResult, this
        )
    }
}

/**
 * 根据特权等级动态返回对应的品牌色
 */
@Composable
internal fun tierColor(level: BadgeStatus): Color {
    val settings = LocalDashboardColors.current
    // The when has no else branch, so each BadgeStatus value needs its own colour here.
    return when (level) {
        BadgeStatus.NOVICE -> settings.badgeNovice
        BadgeStatus.EXPERT -> settings.badgeExpert
        BadgeStatus.MASTER -> settings.badgeMaster
        BadgeStatus.LOCKED -> settings.badgeLocked
    }
}

/**
 * sweepAngle2 is the progress arc length and tickColor receives the onSurface colour. Every size
 * is derived from the DrawScope passed in last.
 */
private fun drawGauge(
    trackColor: Color,
    startAngle: Float,
    sweepAngle: Float,
    gaugeGradient: Brush,
    sweepAngle2: Float,
    tickColor: Color,
    pointerAngle: Float,
    pointerColor: Color,
    scoreTextLayoutResult: androidx.compose.ui.text.TextLayoutResult,
    canvas: DrawScope
) {
    val canvasWidth = canvas.size.width.coerceAtLeast(1f)
    // 为了贴合上半部分的底部，圆心高度设定为画布高度的 0.65（去掉底部的空缺）
    val canvasHeight = canvas.size.height.coerceAtLeast(1f) * 0.65f
    
    val centerX = canvasWidth / 2f
    val centerY = canvasHeight
    // The circle centre sits at 0.65 of the height. For a 200×100 canvas, centerY is 65 and the
    // radius is min(100, 65) = 65, so the arc top touches the canvas top.
    val radius = Math.min(centerX, canvasHeight)

    // Dp-to-pixel conversion needs the scope's density, hence the with(canvas) blocks.
    val strokeWidth = with(canvas) { Dimens.inset24.toPx() }
    val tickLength = with(canvas) { Dimens.inset8.toPx() }
    val shortTickLength = with(canvas) { Dimens.inset4.toPx() }
    val pointerBaseWidth = with(canvas) { Dimens.inset16.toPx() }
    val pointerHeight = with(canvas) { Dimens.inset8.toPx() }

    // 1. 绘制仪表盘底轨
    canvas.drawArc(
        color = trackColor,
        startAngle = startAngle,
        sweepAngle = sweepAngle,
        useCenter = false,
        topLeft = Offset(centerX - radius, centerY - radius),
        size = Size(radius * 2, radius * 2),
        style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
    )

    // 2. 绘制渐变的进度扇形
    canvas.drawArc(
        brush = gaugeGradient,
        startAngle = startAngle,
        sweepAngle = sweepAngle2,
        useCenter = false,
        topLeft = Offset(centerX - radius, centerY - radius),
        size = Size(radius * 2, radius * 2),
        style = Stroke(width = strokeWidth, cap = StrokeCap.Round)
    )

    // 3. 绘制刻度线
    val tickCount = 24
    val angleStep = sweepAngle / tickCount
    // The range is inclusive, so 25 ticks are drawn about 9.58 degrees apart, covering both ends.
    // Even indices give 13 long ticks and 12 short ones.
    for (i in 0..tickCount) {
        val angle = startAngle + i * angleStep
        val rad = Math.toRadians(angle.toDouble()).toFloat()
        // 刻度分成长刻度和短刻度
        val isLongTick = i % 2 == 0
        val currentTickLen = if (isLongTick) tickLength else shortTickLength
        val tickColorWithAlpha = if (isLongTick) tickColor.copy(alpha = 0.6f) else tickColor.copy(alpha = 0.3f)

        // Each tick is centred on the arc radius, extending half its length inside and half
        // outside.
        val startX = centerX + (radius - currentTickLen / 2f) * Math.cos(rad.toDouble()).toFloat()
        val startY = centerY + (radius - currentTickLen / 2f) * Math.sin(rad.toDouble()).toFloat()
        val endX = centerX + (radius + currentTickLen / 2f) * Math.cos(rad.toDouble()).toFloat()
        val endY = centerY + (radius + currentTickLen / 2f) * Math.sin(rad.toDouble()).toFloat()

        canvas.drawLine(
            color = tickColorWithAlpha,
            start = Offset(startX, startY),
            end = Offset(endX, endY),
            strokeWidth = with(canvas) { (Dimens.spacing2 / 2f).toPx() },
            cap = StrokeCap.Round
        )
    }

    // 4. 绘制转盘指针
    val pointerAbsoluteAngle = startAngle + pointerAngle
    val pointerRad = Math.toRadians(pointerAbsoluteAngle.toDouble()).toFloat()

    // The pointer tip sits inside the arc, 0.7 stroke widths in from its centre line.
    val pointerDistance = radius - strokeWidth * 0.7f
    val pointerTipX = centerX + pointerDistance * Math.cos(pointerRad.toDouble()).toFloat()
    val pointerTipY = centerY + pointerDistance * Math.sin(pointerRad.toDouble()).toFloat()

    // The triangle's tip is at the origin and its base lies pointerHeight below, so translating to
    // the tip point places the tip exactly there.
    val pointerPath = Path().apply {
        moveTo(0f, 0f)
        lineTo(-pointerBaseWidth / 2f, pointerHeight)
        lineTo(pointerBaseWidth / 2f, pointerHeight)
        close()
    }

    // 使用 nativeCanvas 变换指针（平移到指针尖端，并旋转指针自身一致向下/向内）
    canvas.drawContext.canvas.nativeCanvas.save()
    // The translate and rotate are wrapped between save and restore so they apply only to the
    // pointer path.
    canvas.drawContext.canvas.nativeCanvas.translate(pointerTipX, pointerTipY)
    // Rotating by angle + 90 turns the local +y axis toward the circle centre. The base then
    // points inward and the tip points outward at the arc.
    canvas.drawContext.canvas.nativeCanvas.rotate(pointerAbsoluteAngle + 90f)
    canvas.drawPath(pointerPath, color = pointerColor)
    // Restoring first keeps the score text unrotated. The text is then centred horizontally and
    // lifted 10% of the radius above the circle centre.
    canvas.drawContext.canvas.nativeCanvas.restore()

    // 5. 绘制中心文字
    canvas.drawText(
        textLayoutResult = scoreTextLayoutResult,
        topLeft = Offset(
            centerX - scoreTextLayoutResult.size.width / 2f,
            centerY - radius * 0.10f - scoreTextLayoutResult.size.height / 2f
        )
    )
}
