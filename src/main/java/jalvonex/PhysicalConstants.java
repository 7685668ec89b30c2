/*
 * Holds mutable public double settings; vacuumPermeability is 4π × 10^-7 H/m.
 */
package jalvonex;

public final class PhysicalConstants {
    public double resistanceScale = 1.11E6D;
    public double capacitanceScale = 8.56D;
    public double inductanceScale = 0.14D;
    public double dielectricValue = 51.65D;
    public double skinDepth = 88.2E-6D;
    public double vacuumPermeability = 1.2566370614359173E-6D;
}
