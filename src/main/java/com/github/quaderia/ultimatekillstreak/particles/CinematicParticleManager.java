/*
 * Draws a particle animation around every online player whose stored stats have particles enabled,
 * once per server tick. start loads the styles from configuration and then schedules a repeating
 * task. Each run of the task advances the shared ticks counter and calls renderParticles, which
 * picks the player's style, scales its count by the player's intensity and hands off to one of six
 * shape renderers. Every renderer multiplies ticks by the style's rotation speed to get an angle,
 * so the shapes turn as ticks grows, and emits points through spawnSingleParticle.
 */
package com.github.quaderia.ultimatekillstreak.particles;

import com.github.quaderia.ultimatekillstreak.UltimateKillStreak;
import com.github.quaderia.ultimatekillstreak.storage.PlayerStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class CinematicParticleManager {
    private final UltimateKillStreak plugin;
    /**
     * Maps a style id to its settings; after loadConfig it holds at least ids 1 through 6.
     */
    private final Map<Integer, ParticleStyleConfig> styles = new HashMap<>();
    private BukkitTask task;
    /**
     * Time input for every rotation angle, advanced once per timer run; it is never reset, so
     * stopping and restarting resumes the animation where it left off.
     */
    private long ticks = 0;

    /**
     * Renderers pick a particle by index modulo the list size, so both loaders keep the list
     * non-empty.
     */
    public static class ParticleStyleConfig {
        public String name;
        public double rotationSpeed;
        public int amount;
        public double size;
        public double radius;
        public double height;
        public Color color;
        public List<Particle> particles = new ArrayList<>();
        
        // Optional parameters
        public double lightningChance; // for style 3
        public double beamHeight; // for style 6
    }

    public CinematicParticleManager(UltimateKillStreak plugin) {
        this.plugin = plugin;
    }

    /**
     * Any earlier task is cancelled first, so calling start twice leaves one timer; the new timer
     * first fires one tick after scheduling.
     */
    public void start() {
        loadConfig(plugin.getConfigs().getConfig());

        if (task != null) {
            task.cancel();
        }

        task = new BukkitRunnable() {
            @Override
            public void run() {
                ticks++;
                renderParticles();
            }
        }.runTaskTimer(plugin, 1L, 1L); // Run every tick for smooth animation
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    /**
     * Leaves the timer running; its next tick reads the refilled map.
     */
    public void reload() {
        loadConfig(plugin.getConfigs().getConfig());
    }

    /**
     * Each key has any style_ text removed and the remainder parsed as an integer, so style_3 and
     * 3 both give id 3; a key such as glow fails to parse and is logged and skipped. Settings
     * missing from a section take the defaults below, which differ from the built-in values in
     * loadDefaultStyle.
     */
    public void loadConfig(FileConfiguration config) {
        styles.clear();
        ConfigurationSection section = config.getConfigurationSection("cinematic-particles.styles");
        if (section == null) {
            loadDefaults();
            return;
        }

        for (String key : section.getKeys(false)) {
            try {
                int styleId = Integer.parseInt(key.replace("style_", ""));
                ConfigurationSection styleSec = section.getConfigurationSection(key);
                if (styleSec == null) continue;

                ParticleStyleConfig style = new ParticleStyleConfig();
                style.name = styleSec.getString("name", "Style " + styleId);
                style.rotationSpeed = styleSec.getDouble("rotation-speed", 0.05);
                style.amount = styleSec.getInt("amount", 10);
                style.size = styleSec.getDouble("particle-size", 1.0);
                style.radius = styleSec.getDouble("radius", 1.2);
                style.height = styleSec.getDouble("height", 1.0);
                style.color = parseColor(styleSec.getString("color", "#FFFFFF"));
                style.lightningChance = styleSec.getDouble("lightning-chance", 0.02);
                style.beamHeight = styleSec.getDouble("beam-height", 4.0);

                List<String> pNames = styleSec.getStringList("particles");
                for (String pName : pNames) {
                    Particle p = parseParticle(pName);
                    if (p != null) {
                        style.particles.add(p);
                    }
                }

                // Without this fallback, the modulo index in the renderers would divide by zero.
                if (style.particles.isEmpty()) {
                    style.particles.add(Particle.GLOW);
                }

                styles.put(styleId, style);
            } catch (Exception e) {
                plugin.getLogger().warning("Failed to load particle style: " + key + " - " + e.getMessage());
            }
        }

        // Fallbacks for all 6 styles
        for (int i = 1; i <= 6; i++) {
            // A configuration that defines only style_2 still ends up with all six styles, the
            // other five taken from the built-in set.
            if (!styles.containsKey(i)) {
                loadDefaultStyle(i);
            }
        }
    }

    private void loadDefaults() {
        for (int i = 1; i <= 6; i++) {
            loadDefaultStyle(i);
        }
    }

    /**
     * Names that differ between server versions go through parseParticle, which resolves them or
     * falls back instead of failing. lightningChance and beamHeight are set only for styles 3 and
     * 6, the only ones that read them.
     */
    private void loadDefaultStyle(int styleId) {
        ParticleStyleConfig style = new ParticleStyleConfig();
        // Size and color take effect only when a style draws DUST; see spawnSingleParticle.
        style.size = 1.0;
        style.color = Color.WHITE;

        switch (styleId) {
            case 1:
                style.name = "Angel Aura";
                style.rotationSpeed = 0.05;
                style.amount = 10;
                style.radius = 1.2;
                style.height = 2.1;
                style.particles.add(Particle.END_ROD);
                style.particles.add(Particle.GLOW);
                style.particles.add(Particle.DUST);
                break;
            case 2:
                style.name = "Fire God";
                style.rotationSpeed = 0.08;
                style.amount = 15;
                style.radius = 1.8;
                style.height = 1.0;
                style.particles.add(Particle.FLAME);
                style.particles.add(parseParticle("SOUL_FIRE_FLAME"));
                style.particles.add(Particle.LAVA);
                style.particles.add(Particle.SMOKE);
                break;
            case 3:
                style.name = "Lightning God";
                style.rotationSpeed = 0.15;
                style.amount = 12;
                style.radius = 1.3;
                style.height = 1.0;
                style.lightningChance = 0.02;
                style.particles.add(Particle.ELECTRIC_SPARK);
                style.particles.add(Particle.END_ROD);
                style.particles.add(parseParticle("WAX_ON"));
                style.particles.add(Particle.FLASH);
                break;
            case 4:
                style.name = "Shadow King";
                style.rotationSpeed = 0.06;
                style.amount = 20;
                style.radius = 1.2;
                style.height = 2.0;
                style.particles.add(Particle.PORTAL);
                style.particles.add(parseParticle("DRAGON_BREATH"));
                style.particles.add(parseParticle("ASH"));
                style.particles.add(Particle.SMOKE);
                break;
            case 5:
                style.name = "Cosmic God";
                style.rotationSpeed = 0.03;
                style.amount = 25;
                style.radius = 2.2;
                style.height = 0.5;
                style.size = 0.8;
                style.particles.add(Particle.END_ROD);
                style.particles.add(parseParticle("FIREWORK"));
                style.particles.add(Particle.GLOW);
                style.particles.add(parseParticle("ENCHANT"));
                style.particles.add(Particle.PORTAL);
                break;
            case 6:
                style.name = "Divine Aura";
                style.rotationSpeed = 0.04;
                style.amount = 20;
                style.radius = 1.5;
                style.height = 1.0;
                style.beamHeight = 4.0;
                style.size = 1.2;
                style.particles.add(Particle.GLOW);
                style.particles.add(parseParticle("FIREWORK"));
                style.particles.add(parseParticle("TOTEM"));
                style.particles.add(Particle.END_ROD);
                break;
        }
        styles.put(styleId, style);
    }

    /**
     * Reads #RRGGBB two hex digits per channel: #FF8800 gives red 255, green 136, blue 0. A string
     * without the leading #, one too short to slice or one with a non-hex digit yields white, and
     * characters after the seventh are ignored.
     */
    private Color parseColor(String hex) {
        if (hex == null || !hex.startsWith("#")) return Color.WHITE;
        try {
            int r = Integer.parseInt(hex.substring(1, 3), 16);
            int g = Integer.parseInt(hex.substring(3, 5), 16);
            int b = Integer.parseInt(hex.substring(5, 7), 16);
            return Color.fromRGB(r, g, b);
        } catch (Exception e) {
            return Color.WHITE;
        }
    }

    /**
     * Uppercases the name and turns spaces into underscores, so soul fire flame becomes
     * SOUL_FIRE_FLAME. TOTEM, ENCHANT and FIREWORK first try older constant names and fall through
     * to the plain lookup when those are absent. Returns null only for null input.
     */
    private Particle parseParticle(String name) {
        if (name == null) return null;
        String clean = name.toUpperCase().replace(" ", "_");
        if (clean.equals("WHITE_DUST")) return Particle.DUST;
        if (clean.equals("TOTEM")) {
            try {
                return Particle.valueOf("TOTEM_OF_UNDYING");
            } catch (Exception ignored) {}
        }
        if (clean.equals("ENCHANT")) {
            try {
                return Particle.valueOf("ENCHANTMENT_TABLE");
            } catch (Exception ignored) {}
        }
        if (clean.equals("FIREWORK")) {
            try {
                return Particle.valueOf("FIREWORKS_SPARK");
            } catch (Exception ignored) {}
        }

        // An unknown name is matched by substring in the order DUST, FLAME, SMOKE, and otherwise
        // becomes GLOW; a name containing both DUST and SMOKE gives DUST.
        try {
            return Particle.valueOf(clean);
        } catch (IllegalArgumentException e) {
            // Find by similar name if not found
            if (clean.contains("DUST")) return Particle.DUST;
            if (clean.contains("FLAME")) return Particle.FLAME;
            if (clean.contains("SMOKE")) return Particle.SMOKE;
            return Particle.GLOW;
        }
    }

    /**
     * Players without stored stats are skipped, and a style id missing from the map is drawn as
     * style 1.
     */
    private void renderParticles() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerStats stats = plugin.getStorage().getOffline(player.getUniqueId());
            if (stats == null || !stats.isParticlesEnabled()) {
                continue;
            }

            int styleId = stats.getParticleStyle();
            ParticleStyleConfig config = styles.get(styleId);
            if (config == null) {
                styleId = 1; // default fallback, drawn as style 1 as well
                config = styles.get(styleId);
            }
            if (config == null) continue;

            // Intensity 100 doubles the scaled counts and 25 halves them; the renderers truncate
            // the result and clamp it to a minimum.
            double multiplier = stats.getParticleIntensity() / 50.0; // intensity 50 gives a 1.0x multiplier
            renderStyleEffect(player, config, styleId, multiplier);
        }
    }

    /**
     * The shape is chosen by id, not by the style's settings, so a reconfigured style_2 still
     * draws the ring with jitter. An id outside 1 to 6 draws nothing.
     */
    private void renderStyleEffect(Player player, ParticleStyleConfig config, int styleId, double multiplier) {
        World world = player.getWorld();
        Location baseLoc = player.getLocation();

        switch (styleId) {
            case 1:
                renderAngelAura(world, baseLoc, config, multiplier);
                break;
            case 2:
                renderFireGod(world, baseLoc, config, multiplier);
                break;
            case 3:
                renderLightningGod(player, world, baseLoc, config, multiplier);
                break;
            case 4:
                renderShadowKing(world, baseLoc, config, multiplier);
                break;
            case 5:
                renderCosmicGod(world, baseLoc, config, multiplier);
                break;
            case 6:
                renderDivineAura(world, baseLoc, config, multiplier);
                break;
            default:
                break;
        }
    }

    /**
     * Draws evenly spaced points on a ring at config.height. With the built-in amount 10 and
     * multiplier 1 the points sit 36 degrees apart, and at 0.05 radians per tick the ring turns
     * once in about 126 ticks.
     */
    private void renderAngelAura(World world, Location baseLoc, ParticleStyleConfig config, double multiplier) {
        Location center = baseLoc.clone().add(0, config.height, 0);
        double theta = ticks * config.rotationSpeed;
        int count = (int) Math.max(1, config.amount * multiplier);

        for (int i = 0; i < count; i++) {
            double angle = theta + i * 2 * Math.PI / count;
            double x = config.radius * Math.cos(angle);
            double z = config.radius * Math.sin(angle);
            Location loc = center.clone().add(x, 0, z);
            
            Particle p = config.particles.get(i % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }
    }

    /**
     * Draws the same ring as style 1, plus a random vertical jitter of up to 0.1 blocks either
     * way, drawn anew for each point on every tick.
     */
    private void renderFireGod(World world, Location baseLoc, ParticleStyleConfig config, double multiplier) {
        Location center = baseLoc.clone().add(0, config.height, 0);
        double theta = ticks * config.rotationSpeed;
        int count = (int) Math.max(1, config.amount * multiplier);

        for (int i = 0; i < count; i++) {
            double angle = theta + i * 2 * Math.PI / count;
            double x = config.radius * Math.cos(angle);
            double z = config.radius * Math.sin(angle);
            double heightOffset = (Math.random() - 0.5) * 0.2;
            Location loc = center.clone().add(x, heightOffset, z);
            
            // Adding ticks shifts each point's particle type on every tick, so the types appear to
            // travel around the ring on their own.
            Particle p = config.particles.get((i + (int) ticks) % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }
    }

    /**
     * Draws two helices from the feet to just under 2 blocks high, each with half the count and
     * two full turns; the second turns the opposite way, half a turn out of phase. With count 12,
     * each helix gets 6 points at heights 0, 1/3 and so on up to 5/3. Because count / 2 is integer
     * division, a count of 1 gives no helix points at all.
     */
    private void renderLightningGod(Player player, World world, Location baseLoc, ParticleStyleConfig config, double multiplier) {
        int count = (int) Math.max(1, config.amount * multiplier);
        double theta = ticks * config.rotationSpeed;
        
        // Double helix
        for (int i = 0; i < count / 2; i++) {
            double h = (i / (count / 2.0)) * 2.0;
            double angle = theta + h * Math.PI * 2;
            
            double x = config.radius * Math.cos(angle);
            double z = config.radius * Math.sin(angle);
            Location loc = baseLoc.clone().add(x, h, z);
            
            Particle p = config.particles.get(i % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }
        for (int i = 0; i < count / 2; i++) {
            double h = (i / (count / 2.0)) * 2.0;
            double angle = -theta - h * Math.PI * 2 + Math.PI;
            double x = config.radius * Math.cos(angle);
            double z = config.radius * Math.sin(angle);
            Location loc = baseLoc.clone().add(x, h, z);
            
            Particle p = config.particles.get((i + 1) % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }

        // Lightning strikes (visual)
        if (Math.random() < config.lightningChance) {
            // Reached with probability lightningChance per tick per player, so 0.02 averages one
            // strike every 50 ticks. Only the visual effect is shown, at a random spot up to twice
            // the radius away at foot level.
            double angle = Math.random() * 2 * Math.PI;
            double r = Math.random() * config.radius * 2.0;
            Location strikeLoc = baseLoc.clone().add(r * Math.cos(angle), 0, r * Math.sin(angle));
            world.strikeLightningEffect(strikeLoc);
        }
    }

    /**
     * Draws a spiral from the feet up to config.height, with the radius widening from 0.3 of
     * config.radius toward the full radius. The angle gains 1.5 turns per block, so the built-in
     * height 2.0 with 20 points rises in steps of 0.1 and winds three times.
     */
    private void renderShadowKing(World world, Location baseLoc, ParticleStyleConfig config, double multiplier) {
        int count = (int) Math.max(1, config.amount * multiplier);
        double theta = ticks * config.rotationSpeed;
        
        for (int i = 0; i < count; i++) {
            double h = ((double) i / count) * config.height;
            // Radius grows with height to make a cone
            double r = config.radius * (0.3 + 0.7 * (h / config.height));
            double angle = theta + h * Math.PI * 3.0;
            double x = r * Math.cos(angle);
            double z = r * Math.sin(angle);
            Location loc = baseLoc.clone().add(x, h, z);
            
            Particle p = config.particles.get((i + (int) ticks) % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }
    }

    /**
     * Draws two arms at config.height, each running from the center out to just under
     * config.radius; the angle adds 2.5 radians per block of radius, so the arms curl, and the
     * second arm is offset by half a turn. The minimum of 2 gives each arm at least one point, and
     * an odd total drops one point: 25 gives 12 per arm.
     */
    private void renderCosmicGod(World world, Location baseLoc, ParticleStyleConfig config, double multiplier) {
        Location center = baseLoc.clone().add(0, config.height, 0);
        double theta = ticks * config.rotationSpeed;
        int totalParticles = (int) Math.max(2.0, config.amount * multiplier);
        
        // Galaxy swirl (2 arms)
        int armCount = 2;
        int particlesPerArm = totalParticles / armCount;
        
        for (int arm = 0; arm < armCount; arm++) {
            double armOffset = arm * Math.PI;
            for (int i = 0; i < particlesPerArm; i++) {
                double r = ((double) i / particlesPerArm) * config.radius;
                double angle = theta + (r * 2.5) + armOffset;
                double x = r * Math.cos(angle);
                double z = r * Math.sin(angle);
                double heightOffset = (Math.random() - 0.5) * 0.05;
                Location loc = center.clone().add(x, heightOffset, z);
                
                Particle p = config.particles.get((i + arm) % config.particles.size());
                spawnSingleParticle(world, p, loc, config);
            }
        }
    }

    /**
     * Draws three rings of radius config.radius centered config.height above the feet, each with a
     * third of the scaled amount, so 20 at multiplier 1 gives 6 per ring. The horizontal ring
     * turns at rotationSpeed; the X/Y and Z/Y rings turn at 0.8 of it, the latter a quarter turn
     * ahead.
     */
    private void renderDivineAura(World world, Location baseLoc, ParticleStyleConfig config, double multiplier) {
        double theta = ticks * config.rotationSpeed;
        int ringParticles = (int) Math.max(1.0, (config.amount * multiplier) / 3.0);

        // Slow rotating horizontal ring at the configured height
        for (int i = 0; i < ringParticles; i++) {
            double angle = theta + i * 2 * Math.PI / ringParticles;
            double x = config.radius * Math.cos(angle);
            double z = config.radius * Math.sin(angle);
            Location loc = baseLoc.clone().add(x, config.height, z);
            
            Particle p = config.particles.get(i % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }

        // Rotating vertical ring in the X/Y plane
        double theta2 = ticks * config.rotationSpeed * 0.8;
        for (int i = 0; i < ringParticles; i++) {
            double angle = theta2 + i * 2 * Math.PI / ringParticles;
            double x = config.radius * Math.cos(angle);
            double y = config.height + config.radius * Math.sin(angle); // circular vertical tilt
            Location loc = baseLoc.clone().add(x, y, 0);
            
            Particle p = config.particles.get((i + 1) % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }
        
        // Perpendicular ring
        double theta3 = ticks * config.rotationSpeed * 0.8 + Math.PI / 2;
        for (int i = 0; i < ringParticles; i++) {
            double angle = theta3 + i * 2 * Math.PI / ringParticles;
            double z = config.radius * Math.cos(angle);
            double y = config.height + config.radius * Math.sin(angle);
            Location loc = baseLoc.clone().add(0, y, z);
            
            Particle p = config.particles.get((i + 2) % config.particles.size());
            spawnSingleParticle(world, p, loc, config);
        }

        // Vertical beams of light (3 beams) slowly circling the player
        double beamTheta = ticks * 0.02;
        // Places three beams 120 degrees apart on the ring's circle, turning at a fixed 0.02
        // radians per tick whatever rotationSpeed is. Their point count ignores intensity: points
        // step 0.5 blocks from 0 through beamHeight inclusive, so 4.0 gives 9 points per beam.
        for (int b = 0; b < 3; b++) {
            double angle = beamTheta + b * 2 * Math.PI / 3;
            double bx = config.radius * Math.cos(angle);
            double bz = config.radius * Math.sin(angle);
            Location beamStart = baseLoc.clone().add(bx, 0, bz);

            for (double y = 0; y <= config.beamHeight; y += 0.5) {
                Location loc = beamStart.clone().add(0, y, 0);
                // (int)(y * 2) is the step number, so the particle type advances once per half
                // block, offset by the beam index.
                Particle p = config.particles.get(((int)(y * 2) + b) % config.particles.size());
                spawnSingleParticle(world, p, loc, config);
            }
        }
    }

    /**
     * One particle with zero offset and zero extra value lands exactly on the computed point. DUST
     * requires DustOptions, which carry the style's color and size.
     */
    private void spawnSingleParticle(World world, Particle particle, Location loc, ParticleStyleConfig config) {
        if (particle == Particle.DUST) {
            world.spawnParticle(particle, loc, 1, 0.0, 0.0, 0.0, 0.0, new Particle.DustOptions(config.color, (float) config.size));
        } else {
            world.spawnParticle(particle, loc, 1, 0.0, 0.0, 0.0, 0.0);
        }
    }
}
