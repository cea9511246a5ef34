package com.valdanix.dimensions.managers;

import java.util.Random;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

public class ShadowStructureGenerator {
    private static final Random random = new Random();
    
    /**
     * Genera todas las estructuras iniciales de la dimensión shadow
     */
    public static void generateShadowStructures(World world) {
        // Generar ruinas distribuidas
        for (int x = -500; x <= 500; x += 200) {
            for (int z = -500; z <= 500; z += 200) {
                // Grid points with a radius above 480 are dropped, which removes the corners of
                // the -500..500 grid.
                if (Math.sqrt(x*x + z*z) > 480) continue; // Límite del mundo
                // Points inside the 140-block square around the origin are skipped so the central
                // area stays clear.
                if (Math.abs(x) <= 140 && Math.abs(z) <= 140) continue; // Evitar zona safe
                
                // Offset para romper la cuadrícula
                int offsetX = (int)(Math.sin(x * 0.05) * 30);
                int offsetZ = (int)(Math.cos(z * 0.05) * 30);
                
                // About 70% of the eligible grid points get a ruin, and the result differs on
                // every run because the Random is unseeded.
                if (random.nextDouble() < 0.7) {
                    generateRuin(world, x + offsetX, z + offsetZ);
                }
            }
        }
        
        // Generar Torres del Vacio estratégicas
        generateTower(world, 250, 250);
        generateTower(world, -250, 250);
        generateTower(world, 250, -250);
        generateTower(world, -250, -250);
        
        // Generar Bioma-Caves (cuevas de colores)
        generateBiomeCave(world, 180, 180, CustomTreeGenerator.BiomeColor.BLUE);
        generateBiomeCave(world, -180, 180, CustomTreeGenerator.BiomeColor.PURPLE);
        generateBiomeCave(world, -180, -180, CustomTreeGenerator.BiomeColor.GREEN);
        generateBiomeCave(world, 180, -180, CustomTreeGenerator.BiomeColor.RED);
        
        // Generar Santuarios
        for (int i = 0; i < 5; i++) {
            // Values range over -200..199. A point is kept when either axis is outside ±140, so
            // fewer than five sanctuaries can appear.
            int sx = random.nextInt(400) - 200;
            int sz = random.nextInt(400) - 200;
            if (Math.abs(sx) > 140 || Math.abs(sz) > 140) {
                generateSanctuary(world, sx, sz);
            }
        }
        
        // Generar Bóvedas
        for (int i = 0; i < 8; i++) {
            // Vault positions lie in -250..249 and follow the same rule as sanctuaries, so up to
            // eight are placed.
            int vx = random.nextInt(500) - 250;
            int vz = random.nextInt(500) - 250;
            if (Math.abs(vx) > 140 || Math.abs(vz) > 140) {
                generateVault(world, vx, vz);
            }
        }
        
        // Generar árboles personalizados
        CustomTreeGenerator.generateTreesInShadowBiome(world);
    }
    
    private static void generateRuin(World world, int baseX, int baseZ) {
        // The height is counted from the base y 60, so the walls run from y 60 up to 90..104 and
        // the roof is placed at height + 1 onward.
        int height = 60 + 30 + random.nextInt(15);
        int size = 12 + random.nextInt(8);
        
        // Paredes
        for (int x = baseX - size; x <= baseX + size; x++) {
            for (int z = baseZ - size; z <= baseZ + size; z++) {
                // Solo bordes
                int relX = Math.abs(x - baseX);
                int relZ = Math.abs(z - baseZ);
                
                // Only the ring of the square where |dx| or |dz| equals size is treated as wall.
                // Each wall column is kept with a probability of 0.85, which leaves gaps.
                if (relX == size || relZ == size) {
                    if (random.nextDouble() < 0.85) {
                        // Generar pared
                        for (int y = 60; y <= height; y++) {
                            Block block = world.getBlockAt(x, y, z);
                            // Only air is replaced, so the terrain that already exists is never
                            // overwritten.
                            if (block.getType() == Material.AIR || block.getType() == Material.CAVE_AIR) {
                                // Deepslate tiles con franjas de blackstone
                                if (y % 4 == 0) {
                                    block.setType(Material.BLACKSTONE); // Dark blackstone accents
                                } else {
                                    block.setType(Material.DEEPSLATE_TILES); // Solid walls
                                }
                            }
                        }
                    }
                }
                
                // Suelo
                if (relX < size && relZ < size) {
                    Block floor = world.getBlockAt(x, 59, z);
                    if (floor.getType() == Material.AIR || floor.getType() == Material.CAVE_AIR) {
                        floor.setType(random.nextDouble() < 0.1 ? Material.BLACKSTONE : Material.DEEPSLATE);
                    }
                }
            }
        }
        
        // Techo parcial (algunos huecos para que sea más real)
        for (int x = baseX - size + 2; x <= baseX + size - 2; x++) {
            for (int z = baseZ - size + 2; z <= baseZ + size - 2; z++) {
                int distX = Math.abs(x - baseX);
                int distZ = Math.abs(z - baseZ);
                
                // Altura depende de la distancia al centro (más alto en el centro)
                int peakHeight = Math.max(0, size - Math.max(distX, distZ));
                
                for (int dy = 0; dy < peakHeight / 3; dy++) {
                    Block peak = world.getBlockAt(x, height + 1 + dy, z);
                    if (peak.getType() == Material.AIR && random.nextDouble() < 0.6) {
                        peak.setType(Material.DEEPSLATE_TILES);
                    }
                }
            }
        }
    }
    
    private static void generateTower(World world, int x, int z) {
        // The height is counted from the base y 60, so the body runs from y 60 up to 105..119 and
        // the top ring is placed at height + 1 onward.
        int height = 60 + 45 + random.nextInt(15);
        int baseRadius = 10;
        
        // Torre cilíndrica que se hace más delgada hacia arriba
        for (int y = 60; y <= height; y++) {
            // The radius shrinks in a straight line from 10 at the base to 7 at the top; height -
            // 60 is at least 45, so the division is safe.
            double radius = baseRadius - ((double)(y - 60) / (height - 60)) * 3;
            
            // The range is widened by one past the truncated radius so the fractional edge is
            // still tested against dist.
            for (int dx = -(int)radius - 1; dx <= (int)radius + 1; dx++) {
                for (int dz = -(int)radius - 1; dz <= (int)radius + 1; dz++) {
                    double dist = Math.sqrt(dx*dx + dz*dz);
                    
                    if (dist <= radius) {
                        Block block = world.getBlockAt(x + dx, y, z + dz);
                        
                        if (block.getType() == Material.AIR || block.getType() == Material.CAVE_AIR) {
                            // The outer 1.5 blocks of each layer become the shell and everything
                            // inside is fill.
                            if (dist > radius - 1.5) {
                                // Borde exterior: basalt structure
                                block.setType(Material.BASALT);
                            } else {
                                // Relleno: varied palette
                                if (y % 6 == 0) {
                                    block.setType(Material.GRAY_CONCRETE);
                                } else {
                                    block.setType(Material.DEEPSLATE);
                                }
                            }
                        }
                    }
                }
            }
        }
        
        // Torre de vigilancia en la parte superior
        for (int dy = 0; dy < 3; dy++) {
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    Block top = world.getBlockAt(x + dx, height + 1 + dy, z + dz);
                    if (Math.abs(dx) == 3 || Math.abs(dz) == 3) {
                        if (top.getType() == Material.AIR) {
                            top.setType(Material.BLACKSTONE);
                        }
                    }
                }
            }
        }
    }
    
    private static void generateSanctuary(World world, int baseX, int baseZ) {
        int size = 8;
        
        // Base sólida
        for (int x = baseX - size; x <= baseX + size; x++) {
            for (int z = baseZ - size; z <= baseZ + size; z++) {
                int relX = Math.abs(x - baseX);
                int relZ = Math.abs(z - baseZ);
                
                if (relX == size || relZ == size) {
                    for (int y = 62; y <= 72; y++) {
                        Block block = world.getBlockAt(x, y, z);
                        if (block.getType() == Material.AIR) {
                            // Paredes: blackstone arriba y abajo, deepslate tiles en medio
                            if (y == 62 || y == 72) {
                                block.setType(Material.BLACKSTONE);
                            } else {
                                block.setType(Material.DEEPSLATE_TILES);
                            }
                        }
                    }
                }
                
                // Suelo interior
                Block floor = world.getBlockAt(x, 61, z);
                if (relX < size && relZ < size) {
                    if (floor.getType() == Material.AIR) {
                        floor.setType(Material.PURPLE_CONCRETE);
                    }
                }
            }
        }
        
        // Altar central puro
        for (int dy = 0; dy < 2; dy++) {
            Block altar = world.getBlockAt(baseX, 62 + dy, baseZ);
            if (altar.getType() == Material.AIR) {
                altar.setType(Material.CRYING_OBSIDIAN);
            }
        }
    }
    
    private static void generateVault(World world, int baseX, int baseZ) {
        int vaultY = 45;
        int size = 12;
        
        // Bóveda subterránea
        for (int x = baseX - size; x <= baseX + size; x++) {
            for (int z = baseZ - size; z <= baseZ + size; z++) {
                int relX = Math.abs(x - baseX);
                int relZ = Math.abs(z - baseZ);
                
                if (relX == size || relZ == size) {
                    for (int y = vaultY; y <= vaultY + 8; y++) {
                        Block block = world.getBlockAt(x, y, z);
                        // Vaults only replace stone or deepslate, which keeps them underground and
                        // leaves open caves untouched.
                        if (block.getType() == Material.STONE || block.getType() == Material.DEEPSLATE) {
                            block.setType(Material.DEEPSLATE_BRICKS);
                        }
                    }
                }
                
                // Piso
                Block floor = world.getBlockAt(x, vaultY - 1, z);
                if (relX < size && relZ < size) {
                    if (floor.getType() == Material.STONE || floor.getType() == Material.DEEPSLATE) {
                        floor.setType(Material.DEEPSLATE_TILES);
                    }
                }
            }
        }
        
        // "Cofre" (simulado con bloques)
        for (int dy = 0; dy < 2; dy++) {
            Block chest = world.getBlockAt(baseX, vaultY + dy, baseZ);
            if (chest.getType() == Material.STONE || chest.getType() == Material.DEEPSLATE) {
                chest.setType(Material.DARK_OAK_LOG);
            }
        }
    }
    
    private static void generateBiomeCave(World world, int centerX, int centerZ, CustomTreeGenerator.BiomeColor color) {
        // The cave is centred at y 50..64 with radius 14..19. The vertical span is only ±radius/2,
        // so the sphere is cut flat at the top and bottom.
        int centerY = 50 + random.nextInt(15);
        int radius = 14 + random.nextInt(6);
        
        // Formas irregulares: cuevas orgánicas con curvas naturales
        for (int x = centerX - radius; x <= centerX + radius; x++) {
            for (int z = centerZ - radius; z <= centerZ + radius; z++) {
                for (int y = centerY - radius/2; y <= centerY + radius/2; y++) {
                    double dist = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2) + Math.pow(z - centerZ, 2));
                    
                    // Everything within radius - 1 is cleared. The shell from radius - 1 to radius
                    // + 1 is cleared with a probability of 0.55, which roughens the edge.
                    if (dist <= radius - 1) {
                        // Aire: vacío interno
                        Block block = world.getBlockAt(x, y, z);
                        if (block.getType() != Material.AIR && block.getType() != Material.CAVE_AIR) {
                            block.setType(Material.AIR);
                        }
                    } else if (dist <= radius + 1 && random.nextDouble() < 0.55) {
                        // Borde irregular: vaciado parcial
                        Block block = world.getBlockAt(x, y, z);
                        if (block.getType() != Material.AIR && block.getType() != Material.CAVE_AIR) {
                            block.setType(Material.AIR);
                        }
                    } else if (dist <= radius + 2) {
                        // Accentos ocasionales en externo
                        Block block = world.getBlockAt(x, y, z);
                        if (block.getType() == Material.AIR || block.getType() == Material.CAVE_AIR) {
                            block.setType(color.accent);
                        }
                    }
                }
            }
        }
        
        // Entrada: arco decorado
        for (int y = centerY; y <= centerY + 8; y++) {
            // The entrance opening is cut on the -z side, two blocks in from the radius. It is not
            // carved out through the outer shell.
            Block entrance = world.getBlockAt(centerX, y, centerZ - radius + 2);
            if (entrance.getType() != Material.AIR && entrance.getType() != Material.CAVE_AIR) {
                entrance.setType(Material.AIR);
            }
            
            // Arco decorativo sobre entrada
            if (y > centerY + 2) {
                Block surround = world.getBlockAt(centerX, y, centerZ - radius + 3);
                if (surround.getType() == Material.AIR || surround.getType() == Material.CAVE_AIR) {
                    surround.setType(color.accent);
                }
            }
        }
        
        // Puntos con colores aleatorios en el suelo para más detalle
        for (int x = centerX - radius + 1; x <= centerX + radius - 1; x++) {
            for (int z = centerZ - radius + 1; z <= centerZ + radius - 1; z++) {
                double dist = Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(z - centerZ, 2));
                if (dist <= radius - 2 && random.nextDouble() < 0.3) {
                    // The floor is the layer just under the cleared span, at centerY - radius/2 - 1;
                    // only non-air blocks are coloured, so gaps in the terrain stay open.
                    Block floor = world.getBlockAt(x, centerY - radius/2 - 1, z);
                    if (floor.getType() != Material.AIR && floor.getType() != Material.CAVE_AIR) {
                        floor.setType(color.concrete);
                    }
                }
            }
        }
    }
}
