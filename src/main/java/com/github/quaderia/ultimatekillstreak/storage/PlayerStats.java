package com.github.quaderia.ultimatekillstreak.storage;

/**
 * One player's stored stats, written to the stats file as they are. The no-argument constructor
 * gives the defaults to fields that an older file lacks.
 */
public class PlayerStats {
    private String name;
    private int currentStreak;
    private int highestStreak;
    private int kills;
    private int deaths;
    // Particles stay off until /lumenfox particles on. Intensity 50 is the 1.0x multiplier.
    private boolean particlesEnabled = false;
    private int particleIntensity = 50;
    private int particleStyle = 1;

    public PlayerStats() {
    }

    public PlayerStats(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    void setName(String name) {
        this.name = name;
    }

    public int getCurrentStreak() {
        return currentStreak;
    }

    /** The highest streak follows every rise, whether by kills or by /streak give. */
    public void setCurrentStreak(int currentStreak) {
        this.currentStreak = currentStreak;
        highestStreak = Math.max(highestStreak, currentStreak);
    }

    public void incrementCurrentStreak() {
        setCurrentStreak(currentStreak + 1);
    }

    public int getHighestStreak() {
        return highestStreak;
    }

    public int getKills() {
        return kills;
    }

    public void incrementKills() {
        kills++;
    }

    public int getDeaths() {
        return deaths;
    }

    public void incrementDeaths() {
        deaths++;
    }

    public boolean isParticlesEnabled() {
        return particlesEnabled;
    }

    public void setParticlesEnabled(boolean particlesEnabled) {
        this.particlesEnabled = particlesEnabled;
    }

    public int getParticleIntensity() {
        return particleIntensity;
    }

    public void setParticleIntensity(int particleIntensity) {
        this.particleIntensity = particleIntensity;
    }

    public int getParticleStyle() {
        return particleStyle;
    }

    public void setParticleStyle(int particleStyle) {
        this.particleStyle = particleStyle;
    }
}
