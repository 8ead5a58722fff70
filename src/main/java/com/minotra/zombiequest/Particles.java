/*
 * Runs one particle system from parallel static arrays, one slot per particle across 500 slots,
 * shared by every caller. createParticle fills the slot at a wrapping cursor, updateParticles
 * moves live particles and counts down their life, and paintParticles draws each live one as a
 * filled square. initParticles resets the cursor, clears every slot and sets the six-entry colour
 * table.
 */
package com.minotra.zombiequest;

import javax.microedition.lcdui.Graphics;

public class Particles
{

    public static final int                  MAX_PARTICLES                = 500;
    public static final int                  PARTICLE_TYPE_NORMAL_LIFE    = 10;
    public static final int                  PARTICLE_TYPE_ALIEN_PIECES_LIFE = 350;
    /**
     * A slot is live only while its flag is true; the other arrays keep stale values for dead
     * slots.
     */
    private static boolean[] particleActive             = new boolean[ MAX_PARTICLES ];
    private static int[]     partX                      = new int[ MAX_PARTICLES ];
    private static int[]     partY                      = new int[ MAX_PARTICLES ];
    private static int[]     partY2                     = new int[ MAX_PARTICLES ];
    private static int[]     partVelX                   = new int[ MAX_PARTICLES ];
    private static int[]     partVelY                   = new int[ MAX_PARTICLES ];
    private static int[]     partAccX                   = new int[ MAX_PARTICLES ];
    private static int[]     partAccY                   = new int[ MAX_PARTICLES ];
    private static int[]     partCol                    = new int[ MAX_PARTICLES ];
    private static int[]     partSize                   = new int[ MAX_PARTICLES ];
    private static int[]     partLife                   = new int[ MAX_PARTICLES ];
    private static int[]     partFrame                  = new int[ MAX_PARTICLES ];
    private static int[]     partType                   = new int[ MAX_PARTICLES ];
    /**
     * Six 0xRRGGBB values; initParticles replaces the array.
     */
    public static int[ ]     color                      = new int[ 6 ];
    /**
     * Next slot createParticle will try; it wraps from 499 back to 0.
     */
    private static int       particleMainCounter        = 0;
    private static int       partSize2                  = 0;

    static final void initParticles()
    {
        particleActive = new boolean[ MAX_PARTICLES ];
        particleMainCounter = 0;

        color = new int[] {
                /** Particle System Colors, 6 total */
                0xD22202, // 0
                0xFFDF00, // 1
                0x4AD202, // 2
                0x02B1D2, // 3
                0xD202B1, // 4
                0x4844F9, // 5
        };
    }

    static final void createParticle( int X, int Y, int Y2, int VelX, int VelY, int AccX, int AccY, int Size,
            int Col, int life, int type )
    {
        // If the cursor's slot is still live, the new particle is dropped, yet the cursor still
        // moves on, so a burst into a full pool loses particles rather than overwriting live ones.
        if( !particleActive[ particleMainCounter ] )
        {
            particleActive[ particleMainCounter ] = true;
            partX[ particleMainCounter ] = X;
            partY[ particleMainCounter ] = Y;
            partY2[ particleMainCounter ] = Y2;
            partVelX[ particleMainCounter ] = VelX;
            partVelY[ particleMainCounter ] = VelY;
            partAccX[ particleMainCounter ] = AccX;
            partAccY[ particleMainCounter ] = AccY;
            partSize[ particleMainCounter ] = Size;
            partCol[ particleMainCounter ] = Col;
            partFrame[ particleMainCounter ] = 0;
            partLife[ particleMainCounter ] = life;
            partType[ particleMainCounter ] = type;
        }

        particleMainCounter++;
        if( particleMainCounter >= MAX_PARTICLES ) particleMainCounter = 0;
    }

    static final void updateParticles()
    {
        for( int i = 0; i < MAX_PARTICLES; i++ )
        {
            if( particleActive[ i ] )
            {
                // A particle created with life 10 moves on ten updates and is cleared on the
                // eleventh.
                if( partLife[ i ] <= 0 ) particleActive[ i ] = false;
                else
                {
                    partLife[ i ]--;

                    // Position uses the velocity from before this step's acceleration: starting at
                    // velocity 0 with acceleration 1, the moves are 0, 1, 2 and so on.
                    partX[ i ] += partVelX[ i ];
                    partY[ i ] += partVelY[ i ];
                    partVelX[ i ] += partAccX[ i ];
                    partVelY[ i ] += partAccY[ i ];
                }
            }
        }
    }

    static final void resetParticles()
    {
        // Leaves the cursor where it is, unlike initParticles.
        for( int i = 0; i < MAX_PARTICLES; i++ )
            particleActive[ i ] = false;
    }

    static final void paintParticles( Graphics g )
    {
        for( int i = 0; i < MAX_PARTICLES; i++ )
        {
            if( particleActive[ i ] )
            {
                // Half the size centres the square on the particle: size 5 gives half 2, covering
                // x-2 to x+2.
                partSize2 = ( partSize[ i ]>>1 );
                g.setColor( partCol[ i ] );
                g.fillRect( partX[ i ] - partSize2, partY[ i ] - partSize2, partSize[ i ], partSize[ i ] );
            }
        }
    }
}
