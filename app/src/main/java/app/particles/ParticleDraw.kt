/*
 * Draws one particle into a Compose draw scope by branching on the receiver shape. The particle's
 * x and y give the top-left of its box, and its color value is passed to Color.
 */
package app.particles

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.DrawScope

import model.Particle

import shape.ParticleShape

import store.ImageStore

fun ParticleShape.drawParticle(
    drawScope: DrawScope,
    particle: Particle,
    bitmap: ImageBitmap? = null,
    imageStore: ImageStore
) {
    // Shapes other than Circle and Rectangle reach the else branch and draw nothing.
    when (this) {
        ParticleShape.Circle -> {
            // The circle fits a width-by-width box at (x, y), so height is not used. For example,
            // x=10, y=20, width=8 gives center (14, 24) and radius 4.
            drawScope.drawCircle(
                color = Color(particle.color),
                radius = particle.width / 2f,
                center = Offset(particle.x + particle.width / 2f, particle.y + particle.width / 2f)
            )
        }

        ParticleShape.Rectangle -> {
            drawScope.drawRect(
                color = Color(particle.color),
                topLeft = Offset(particle.x, particle.y),
                size = Size(particle.width, particle.height)
            )
        }

        else -> Unit
    }
}
