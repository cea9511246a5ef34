/*
 * Handles the /dimension and /adminplugin commands and their tab completion through one executor.
 * onCommand rejects non-players, then routes by command name. /dimension subcommands call the
 * dimension manager for travel or a config reload. /adminplugin checks permission first, then
 * spawns a mob, shows plugin status or places structure.litematic. A spawn creates a vanilla
 * entity and applies stats, name and a persistent tag from ShadowMobStats, then hands Enshrouders
 * and Screamers to their listeners. The Enshrouder listener is injected through a setter after
 * construction.
 */
package com.valdanix.dimensions.commands;

import com.valdanix.dimensions.ShadowLightDimensions;
import com.valdanix.dimensions.listeners.EnshrouderBossListener;
import com.valdanix.dimensions.managers.LitematicStructureLoader;
import com.valdanix.dimensions.mobs.ShadowMobStats;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Spider;
import org.bukkit.persistence.PersistentDataType;

/**
 * Comandos para viajar entre dimensiones.
 *
 *  /dimension sombra  — Entrar a la dimensión de sombra
 *  /dimension luz     — Entrar a la dimensión de luz
 *  /dimension home    — Regresar a casa
 *  /dimension reload  — Recargar configuración (admin)
 *
 *  /adminplugin spawn <mob>                — Invocar un mob del plugin (admin)
 *  /adminplugin info                       — Ver estado del plugin (admin)
 *  /adminplugin structure <shadow|light>   — Colocar structure.litematic (admin)
 */
public class DimensionCommands implements CommandExecutor, TabCompleter {

    private final ShadowLightDimensions plugin;
    /**
     * Optional. It stays null until setEnshrouderBossListener is called, and handleSpawn skips
     * boss registration while it is null.
     */
    private EnshrouderBossListener enshrouderBossListener;

    /**
     * Mob ids shown in usage text, help and tab completion. Whether an id is accepted is decided
     * by ShadowMobStats.isAbyssalMob, not by this list.
     */
    private static final List<String> SPAWN_MOBS = Arrays.asList(
        "screamer", "crabby", "enshrouder", "soul_bearer", "sentinel"
    );

    public DimensionCommands(ShadowLightDimensions plugin) {
        this.plugin = plugin;
    }

    public void setEnshrouderBossListener(EnshrouderBossListener listener) {
        this.enshrouderBossListener = listener;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Both commands are player-only. Returning true here means Bukkit adds no usage message of
        // its own for the console sender.
        if (!(sender instanceof Player)) {
            sender.sendMessage(ChatColor.RED + "Solo los jugadores pueden usar este comando.");
            return true;
        }

        Player player = (Player) sender;

        // ── /dimension ────────────────────────────────────────
        if (command.getName().equalsIgnoreCase("dimension")) {
            return handleDimensionCommand(player, label, args);
        }

        // ── /adminplugin ──────────────────────────────────────
        if (command.getName().equalsIgnoreCase("adminplugin")) {
            return handleAdminCommand(player, label, args);
        }

        // Reached only if this executor is bound to some other command name; false makes Bukkit
        // print that command's usage from plugin.yml.
        return false;
    }

    // ── /dimension ────────────────────────────────────────────
    private boolean handleDimensionCommand(Player player, String label, String[] args) {
        // Bare /dimension prints usage built from the label the player typed, so the text matches
        // whichever alias was used.
        if (args.length == 0) {
            player.sendMessage(ChatColor.YELLOW + "Uso: /" + label + " <sombra|luz|home|reload>");
            return true;
        }

        // Lower-cased so that SOMBRA or Sombra match the cases below.
        String subCommand = args[0].toLowerCase();

        switch (subCommand) {
            case "sombra":
                plugin.getDimensionManager().teleportToDimension(player, "sombra");
                return true;

            case "luz":
                plugin.getDimensionManager().teleportToDimension(player, "luz");
                return true;

            case "home":
                plugin.getDimensionManager().teleportHome(player);
                return true;

            case "reload":
                // Only the shadowlight.admin node is checked here, whereas /adminplugin also
                // admits operators.
                if (player.hasPermission("shadowlight.admin")) {
                    plugin.reloadConfig();
                    // Runs after reloadConfig, so createWorlds is called with the freshly read
                    // configuration already in place.
                    plugin.getDimensionManager().createWorlds();
                    player.sendMessage(ChatColor.GREEN + "Configuración recargada y dimensiones actualizadas.");
                } else {
                    player.sendMessage(ChatColor.RED + "No tienes permiso para usar este comando.");
                }
                return true;

            default:
                player.sendMessage(ChatColor.RED + "Subcomando desconocido: " + subCommand);
                // Every branch returns true, so Bukkit never prints its own usage text; unknown
                // input is reported here instead.
                return true;
        }
    }

    /**
     * Expects args as [structure, shadow|light], with args[0] already matched by
     * handleAdminCommand. Every path returns true and reports the outcome to the player.
     */
    private boolean handleLitematicCommand(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(ChatColor.YELLOW + "Uso: /adminplugin structure <shadow|light>");
            return true;
        }

        // For /adminplugin structure LIGHT, target becomes light and selects the light world.
        String target = args[1].toLowerCase();
        World targetWorld;
        if (target.equals("shadow")) {
            targetWorld = plugin.getDimensionManager().getShadowWorld();
        } else if (target.equals("light")) {
            targetWorld = plugin.getDimensionManager().getLightWorld();
        } else {
            player.sendMessage(ChatColor.RED + "Mundo desconocido: " + target);
            player.sendMessage(ChatColor.YELLOW + "Uso: /adminplugin structure <shadow|light>");
            return true;
        }

        // getShadowWorld or getLightWorld returns null when that world is not loaded, so placement
        // stops here.
        if (targetWorld == null) {
            player.sendMessage(ChatColor.RED + "El mundo de destino no está cargado. Crea las dimensiones primero.");
            return true;
        }

        // The file is looked up by a fixed name in the plugin data folder, and its absolute path
        // is shown so the admin knows where to put it.
        File structureFile = new File(plugin.getDataFolder(), "structure.litematic");
        if (!structureFile.exists()) {
            player.sendMessage(ChatColor.RED + "No se encontró el archivo structure.litematic en la carpeta del plugin.");
            player.sendMessage(ChatColor.GRAY + "Coloca el archivo en " + structureFile.getAbsolutePath());
            return true;
        }

        try {
            // The origin is fixed at x 0, y 76, z 0 in the chosen world, matching the success
            // message. A false result and a thrown exception are reported separately, and an
            // exception is also written to the server log.
            boolean placed = LitematicStructureLoader.placeLitematic(
                targetWorld,
                structureFile,
                0,
                76,
                0
            );
            if (placed) {
                player.sendMessage(ChatColor.GREEN + "Estructura .litematic colocada en " + target + " en 0,76,0.");
            } else {
                player.sendMessage(ChatColor.RED + "No se pudo colocar la estructura. Revisa el archivo .litematic.");
            }
        } catch (Exception e) {
            player.sendMessage(ChatColor.RED + "Error cargando la estructura: " + e.getMessage());
            plugin.getLogger().warning("Error cargando structure.litematic: " + e.getMessage());
        }

        return true;
    }

    // ── /adminplugin ──────────────────────────────────────────
    private boolean handleAdminCommand(Player player, String label, String[] args) {
        // Either the permission node or operator status is enough to pass.
        if (!player.hasPermission("shadowlight.admin") && !player.isOp()) {
            player.sendMessage(ChatColor.RED + "No tienes permiso para usar /adminplugin.");
            return true;
        }

        if (args.length == 0) {
            sendAdminHelp(player, label);
            return true;
        }

        String subCommand = args[0].toLowerCase();

        // Unknown subcommands fall back to the help text instead of an error message.
        switch (subCommand) {

            // ── /adminplugin spawn <mob> ──────────────────────
            case "spawn":
                return handleSpawn(player, args);

            // ── /adminplugin info ─────────────────────────────
            case "info":
                return handleInfo(player);

            // ── /adminplugin structure <shadow|light> ────────────────────
            case "structure":
                return handleLitematicCommand(player, args);

            default:
                sendAdminHelp(player, label);
                return true;
        }
    }

    // ── Spawn handler ─────────────────────────────────────────
    private boolean handleSpawn(Player player, String[] args) {
        // args is [spawn, mob]; for /adminplugin spawn crabby, args[1] is crabby.
        if (args.length < 2) {
            player.sendMessage(ChatColor.YELLOW + "Uso: /adminplugin spawn <" +
                String.join("|", SPAWN_MOBS) + ">");
            return true;
        }

        String mobId = args[1].toLowerCase();

        // There are two checks: the id must be known to ShadowMobStats, and then its MobData must
        // be present. Each failure only sends the player a message and spawns nothing.
        if (!ShadowMobStats.isAbyssalMob(mobId)) {
            player.sendMessage(ChatColor.RED + "Mob desconocido: " + ChatColor.WHITE + mobId);
            player.sendMessage(ChatColor.GRAY + "Mobs disponibles: " + String.join(", ", SPAWN_MOBS));
            return true;
        }

        ShadowMobStats.MobData data = ShadowMobStats.get(mobId);
        if (data == null) {
            player.sendMessage(ChatColor.RED + "Error interno: no se encontraron datos para " + mobId);
            return true;
        }

        // Two blocks along +X from the player at the same height: a player at 10, 64, -5 gets the
        // mob at 12, 64, -5.
        Location spawnLoc = player.getLocation().add(2, 0, 0);

        // Spawnear entidad base
        LivingEntity entity = (LivingEntity) player.getWorld().spawnEntity(spawnLoc, data.baseEntity);

        // Aplicar stats, nombre y tag persistente
        applyMobData(entity, data, player);

        // Registrar enshrouder como boss si aplica
        if ("enshrouder".equals(mobId) && enshrouderBossListener != null) {
            // Only when a listener was injected; otherwise the Enshrouder keeps its stats but is
            // never registered.
            enshrouderBossListener.registerEnshrouder(entity);
        }

        // Iniciar el alarido periódico del Screamer
        if ("screamer".equals(mobId)) {
            // The cast requires the screamer baseEntity to spawn a Spider; any other type throws
            // ClassCastException before the confirmation messages are sent.
            plugin.getAbyssalMobAbilitiesListener().scheduleScreamerShriek((Spider) entity);
        }

        player.sendMessage(ChatColor.GREEN + "✔ Invocado: " + data.displayName +
            ChatColor.GREEN + " en tu posición.");
        // Stats are echoed from MobData, with a gold tag appended for bosses.
        player.sendMessage(ChatColor.GRAY + "  HP: " + data.maxHealth + " | Daño: " +
            data.meleeDamage + " | Velocidad: " + data.speed +
            (data.isBoss ? ChatColor.GOLD + " [JEFE]" : ""));

        plugin.getLogger().info("[AdminSpawn] " + player.getName() + " invocó " + mobId +
            " en " + entity.getLocation());
        return true;
    }

    // ── Info handler ──────────────────────────────────────────
    private boolean handleInfo(Player player) {
        // Each world line checks for null first and shows No cargado in that case. The mob count
        // is the size of ShadowMobStats.getAll().
        player.sendMessage(ChatColor.DARK_AQUA + "" + ChatColor.BOLD + "=== ShadowLightDimensions Info ===");
        player.sendMessage(ChatColor.AQUA + "Version: " + ChatColor.WHITE +
            plugin.getDescription().getVersion());
        player.sendMessage(ChatColor.AQUA + "Mundo Sombra: " + ChatColor.WHITE +
            (plugin.getDimensionManager().getShadowWorld() != null
                ? plugin.getDimensionManager().getShadowWorld().getName() : "No cargado"));
        player.sendMessage(ChatColor.AQUA + "Mundo Luz: " + ChatColor.WHITE +
            (plugin.getDimensionManager().getLightWorld() != null
                ? plugin.getDimensionManager().getLightWorld().getName() : "No cargado"));
        player.sendMessage(ChatColor.AQUA + "Resource Pack: " + ChatColor.WHITE +
            (plugin.getResourcePackManager().isResourcePackAvailable() ? "Disponible" : "No disponible"));
        player.sendMessage(ChatColor.AQUA + "Mobs abisales registrados: " + ChatColor.WHITE +
            ShadowMobStats.getAll().size());
        return true;
    }

    // ── Ayuda ──────────────────────────────────────────────────
    private void sendAdminHelp(Player player, String label) {
        // The help text is built from the typed label, so the commands it lists match the alias
        // the admin used.
        player.sendMessage(ChatColor.DARK_AQUA + "=== /" + label + " — Comandos Admin ===");
        player.sendMessage(ChatColor.AQUA + "/" + label + " spawn <mob>" +
            ChatColor.GRAY + " — Invocar un mob abisal");
        player.sendMessage(ChatColor.GRAY + "  Mobs: " + String.join(", ", SPAWN_MOBS));
        player.sendMessage(ChatColor.AQUA + "/" + label + " structure <shadow|light>" +
            ChatColor.GRAY + " — Colocar structure.litematic en la dimensión seleccionada");
        player.sendMessage(ChatColor.AQUA + "/" + label + " info" +
            ChatColor.GRAY + " — Ver estado del plugin");
    }

    // ── Tab-completion ─────────────────────────────────────────
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Completions are offered without checking sender type or permissions. /dimension
        // completes only its first argument, and any later position falls through to the empty
        // list.
        if (command.getName().equalsIgnoreCase("dimension")) {
            if (args.length == 1) {
                return filterByPrefix(Arrays.asList("sombra", "luz", "home", "reload"), args[0]);
            }
        }

        if (command.getName().equalsIgnoreCase("adminplugin")) {
            if (args.length == 1) {
                return filterByPrefix(Arrays.asList("spawn", "info", "structure"), args[0]);
            }
            // The second argument completes only after spawn or structure, and that subcommand
            // match ignores case.
            if (args.length == 2 && args[0].equalsIgnoreCase("spawn")) {
                return filterByPrefix(SPAWN_MOBS, args[1]);
            }
            if (args.length == 2 && args[0].equalsIgnoreCase("structure")) {
                return filterByPrefix(Arrays.asList("shadow", "light"), args[1]);
            }
        }

        // Returns an empty list rather than null, which Bukkit treats as no suggestions instead of
        // falling back to player names.
        return Collections.emptyList();
    }

    /**
     * Case-insensitive prefix match that keeps the options' own spelling and order. The prefix S
     * against spawn, info and structure gives spawn and structure, and an empty prefix returns
     * every option.
     */
    private List<String> filterByPrefix(List<String> options, String prefix) {
        List<String> result = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(prefix.toLowerCase())) {
                result.add(option);
            }
        }
        return result;
    }

    // ── Aplicar stats a la entidad spawneada ──────────────────
    private void applyMobData(LivingEntity entity, ShadowMobStats.MobData data, Player spawner) {
        entity.setCustomName(data.displayName);
        entity.setCustomNameVisible(true);

        AttributeInstance maxHp = entity.getAttribute(Attribute.GENERIC_MAX_HEALTH);
        // Max health is raised before setHealth because Bukkit rejects a health value above the
        // entity's current maximum.
        if (maxHp != null) maxHp.setBaseValue(data.maxHealth);
        entity.setHealth(data.maxHealth);

        AttributeInstance speed = entity.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED);
        // Each attribute is set only if the entity type has it; a missing attribute leaves that
        // vanilla value unchanged.
        if (speed != null) speed.setBaseValue(data.speed);

        AttributeInstance atkDmg = entity.getAttribute(Attribute.GENERIC_ATTACK_DAMAGE);
        if (atkDmg != null) atkDmg.setBaseValue(data.meleeDamage);

        // Tags the entity with its MobData id under the plugin-scoped key abyssal_mob. The tag is
        // stored in persistent data, so it stays with the entity across chunk unloads.
        NamespacedKey key = new NamespacedKey(plugin, "abyssal_mob");
        entity.getPersistentDataContainer().set(key, PersistentDataType.STRING, data.id);

        // Bosses get knockback resistance 1.0, the top of its 0 to 1 range, so hits do not push
        // them back.
        if (data.isBoss) {
            AttributeInstance kbResist = entity.getAttribute(Attribute.GENERIC_KNOCKBACK_RESISTANCE);
            if (kbResist != null) kbResist.setBaseValue(1.0);
        }
    }
}
